// Stands in for the Bukkit API: a plug-in's plugin.yml.
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.bukkit.command.Command;
import org.yaml.snakeyaml.Yaml;

public class PluginDescriptionFile {

	private final Map<String, Object> yaml;
	private final List<Command> commands = new ArrayList<>();

	@SuppressWarnings("unchecked")
	public PluginDescriptionFile(InputStream in) {
		// Bukkit refuses a plugin.yml without name, main or version; this stub checks none of
		// them.
		yaml = new Yaml().load(in);
		((Map<String, Map<String, Object>>) yaml.get("commands")).forEach((name, c) ->
				commands.add(new Command(name, (String) c.get("usage"), (List<String>) c.get("aliases"))));
	}

	public String getName() {
		return (String) yaml.get("name");
	}

	public String getMain() {
		return (String) yaml.get("main");
	}

	public String getVersion() {
		return String.valueOf(yaml.get("version"));
	}

	public List<Command> getCommands() {
		return commands;
	}
}
