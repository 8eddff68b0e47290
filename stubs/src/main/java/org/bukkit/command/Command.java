// Stands in for the Bukkit API: a command that a plug-in's plugin.yml declares.
package org.bukkit.command;

import java.util.List;

public class Command {

	private final String name;
	private final String usage;
	private final List<String> aliases;

	public Command(String name, String usage, List<String> aliases) {
		this.name = name;
		this.usage = usage;
		this.aliases = aliases;
	}

	public boolean matches(String label) {
		return name.equalsIgnoreCase(label) || aliases.contains(label.toLowerCase());
	}

	public String getUsage() {
		return usage;
	}
}
