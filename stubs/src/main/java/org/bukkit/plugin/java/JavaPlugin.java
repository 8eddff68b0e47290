// Stands in for the Bukkit API: the base of a plug-in's main class, set up by the server that loads
// it. Its config is <data folder>/config.yml with the jar's config.yml as defaults.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.PluginDescriptionFile;

public class JavaPlugin {

	private Server server;
	private PluginDescriptionFile description;
	private File configFile;
	private FileConfiguration config;

	public void init(Server server, PluginDescriptionFile description, File dataFolder) throws IOException {
		this.server = server;
		this.description = description;
		configFile = new File(dataFolder, "config.yml");
		config = new FileConfiguration(configFile, getClass().getClassLoader().getResourceAsStream("config.yml"));
	}

	public Server getServer() {
		return server;
	}

	public PluginDescriptionFile getDescription() {
		return description;
	}

	public FileConfiguration getConfig() {
		return config;
	}

	public void saveConfig() {
		try {
			config.save(configFile);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public void onEnable() {
	}

	public void onDisable() {
	}

	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		return false;
	}
}
