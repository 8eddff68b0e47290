// Stands in for the Bukkit API: a player online, with an inventory and an ender chest. Messages to
// the player are printed as [NAME] text and kept for the tests.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.Inventory;

public class Player implements CommandSender {

	private final String name;
	private final boolean op;
	private final Collection<String> permissions;
	private final Inventory inventory = new Inventory(36);
	private final Inventory enderChest = new Inventory(27);
	public final List<String> messages = new ArrayList<>();

	public Player(String name, boolean op, Collection<String> permissions) {
		this.name = name;
		this.op = op;
		this.permissions = permissions;
	}

	public String getName() {
		return name;
	}

	public boolean isOnline() {
		return Bukkit.getServer().getPlayer(name) == this;
	}

	public boolean isOp() {
		return op;
	}

	public boolean hasPermission(String permission) {
		return permissions.contains(permission);
	}

	public void sendMessage(String message) {
		messages.add(message);
		System.out.println("[" + name + "] " + message);
	}

	public Inventory getInventory() {
		return inventory;
	}

	public Inventory getEnderChest() {
		return enderChest;
	}

	public void updateInventory() {
		// no game client to send it to
	}
}
