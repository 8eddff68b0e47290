// Stands in for the Bukkit API: the colours of chat text.
package org.bukkit;

public enum ChatColor {
	GREEN('a'), RED('c'), WHITE('f');

	private final char code;

	ChatColor(char code) {
		this.code = code;
	}

	@Override
	public String toString() {
		return "\u00a7" + code;
	}
}
