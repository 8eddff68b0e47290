// Stands in for the Bukkit API: the server that runs the plug-ins, the one created last.
package org.bukkit;

public class Bukkit {

	static Server server;

	public static Server getServer() {
		return server;
	}
}
