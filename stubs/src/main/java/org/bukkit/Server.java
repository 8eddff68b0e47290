// Stands in for the Bukkit API: the players online and the services.
package org.bukkit;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.entity.Player;
import org.bukkit.plugin.ServicesManager;

public class Server {

	protected final Map<String, Player> players = new HashMap<>();
	private final ServicesManager services = new ServicesManager();

	public Server() {
		Bukkit.server = this;
	}

	public Player getPlayer(String name) {
		return players.get(name);
	}

	public ServicesManager getServicesManager() {
		return services;
	}
}
