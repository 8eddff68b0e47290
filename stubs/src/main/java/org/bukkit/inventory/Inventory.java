// Stands in for the Bukkit API: slots holding stacks of at most 64.
package org.bukkit.inventory;

import java.util.HashMap;

public class Inventory {

	private final ItemStack[] slots;

	public Inventory(int size) {
		slots = new ItemStack[size];
	}

	public ItemStack[] getContents() {
		return slots;
	}

	// True only when some slot holds an alike stack of exactly this amount.
	public boolean contains(ItemStack item) {
		for (ItemStack slot : slots) {
			if (slot != null && slot.isSimilar(item) && slot.getAmount() == item.getAmount()) {
				return true;
			}
		}
		return false;
	}

	public int firstEmpty() {
		for (int i = 0; i < slots.length; i++) {
			if (slots[i] == null) {
				return i;
			}
		}
		return -1;
	}

	// Tops up alike stacks, then fills empty slots with copies; returns what did not fit.
	public HashMap<Integer, ItemStack> addItem(ItemStack... items) {
		HashMap<Integer, ItemStack> left = new HashMap<>();
		for (int i = 0; i < items.length; i++) {
			int amount = items[i].getAmount();
			for (int s = 0; s < slots.length && amount > 0; s++) {
				if (slots[s] != null && slots[s].isSimilar(items[i])) {
					int add = Math.min(amount, 64 - slots[s].getAmount());
					slots[s].setAmount(slots[s].getAmount() + add);
					amount -= add;
				}
			}
			for (int s = 0; s < slots.length && amount > 0; s++) {
				if (slots[s] == null) {
					slots[s] = items[i].copy(Math.min(amount, 64));
					amount -= slots[s].getAmount();
				}
			}
			if (amount > 0) {
				left.put(i, items[i].copy(amount));
			}
		}
		return left;
	}

	// Takes up to each amount from alike stacks across all slots.
	public void removeItem(ItemStack... items) {
		for (ItemStack item : items) {
			int amount = item.getAmount();
			for (int s = 0; s < slots.length && amount > 0; s++) {
				if (slots[s] != null && slots[s].isSimilar(item)) {
					int take = Math.min(amount, slots[s].getAmount());
					slots[s].setAmount(slots[s].getAmount() - take);
					amount -= take;
					if (slots[s].getAmount() == 0) {
						slots[s] = null;
					}
				}
			}
		}
	}
}
