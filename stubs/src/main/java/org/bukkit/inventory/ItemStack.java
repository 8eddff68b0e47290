// Stands in for the Bukkit API: an amount of one item. Stacks are alike when material and display
// name match.
package org.bukkit.inventory;

import java.util.Objects;

import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;

public class ItemStack {

	private final Material type;
	private int amount = 1;
	private String displayName;

	public ItemStack(Material type) {
		this.type = type;
	}

	public int getAmount() {
		return amount;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	public ItemMeta getItemMeta() {
		ItemMeta meta = new ItemMeta();
		meta.setDisplayName(displayName);
		return meta;
	}

	public void setItemMeta(ItemMeta meta) {
		displayName = meta.getDisplayName();
	}

	public boolean isSimilar(ItemStack other) {
		// Bukkit also compares durability and the rest of the item meta.
		return type == other.type && Objects.equals(displayName, other.displayName);
	}

	public ItemStack copy(int amount) {
		ItemStack copy = new ItemStack(type);
		copy.displayName = displayName;
		copy.amount = amount;
		return copy;
	}

	@Override
	public String toString() {
		return (displayName != null ? displayName : type) + " x" + amount;
	}
}
