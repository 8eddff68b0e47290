// Stands in for the Bukkit API: YAML values read by a dotted path, falling back to the defaults.
// options() is the configuration itself here.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Writer;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class FileConfiguration {

	private final Map<String, Object> values;
	private final Map<String, Object> defaults;
	private boolean copyDefaults;

	public FileConfiguration(File file, InputStream defaults) throws IOException {
		this.defaults = read(defaults);
		values = read(file.exists() ? new FileInputStream(file) : null);
	}

	private static Map<String, Object> read(InputStream in) throws IOException {
		if (in == null) {
			return new LinkedHashMap<>();
		}
		try (in) {
			Map<String, Object> map = new Yaml().load(in);
			return map == null ? new LinkedHashMap<>() : map;
		}
	}

	private Object get(String path) {
		Object value = values, fallback = defaults;
		for (String key : path.split("\\.")) {
			value = value instanceof Map ? ((Map<?, ?>) value).get(key) : null;
			fallback = fallback instanceof Map ? ((Map<?, ?>) fallback).get(key) : null;
		}
		return value != null ? value : fallback;
	}

	public String getString(String path) {
		Object value = get(path);
		return value == null ? null : value.toString();
	}

	public int getInt(String path) {
		// A value in the file that is not a number gives 0 here even when the default is a number,
		// whereas Bukkit's getInt then returns the default.
		return get(path) instanceof Number n ? n.intValue() : 0;
	}

	public boolean getBoolean(String path) {
		// A value in the file that is not a boolean gives false here, whereas Bukkit falls back to
		// the default's boolean.
		return Boolean.TRUE.equals(get(path));
	}

	@SuppressWarnings("unchecked")
	public void addDefault(String path, Object value) {
		Map<String, Object> map = defaults;
		String[] keys = path.split("\\.");
		for (int i = 0; i < keys.length - 1; i++) {
			map = (Map<String, Object>) map.computeIfAbsent(keys[i], k -> new LinkedHashMap<String, Object>());
		}
		map.put(keys[keys.length - 1], value);
	}

	public FileConfiguration options() {
		return this;
	}

	public void copyDefaults(boolean copyDefaults) {
		this.copyDefaults = copyDefaults;
	}

	public void copyHeader(boolean copyHeader) {
		// the config.yml files here have no header comment to copy
	}

	public void save(File file) throws IOException {
		if (copyDefaults) {
			merge(values, defaults);
		}
		file.getParentFile().mkdirs();
		DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		try (Writer out = Files.newBufferedWriter(file.toPath())) {
			new Yaml(options).dump(values, out);
		}
	}

	@SuppressWarnings("unchecked")
	private static void merge(Map<String, Object> into, Map<String, Object> from) {
		from.forEach((key, value) -> {
			Object have = into.get(key);
			if (have instanceof Map && value instanceof Map) {
				merge((Map<String, Object>) have, (Map<String, Object>) value);
			} else if (have == null) {
				into.put(key, value);
			}
		});
	}
}
