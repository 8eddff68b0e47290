// Stands in for the Bukkit API: item types by their old numeric IDs.
package org.bukkit;

public enum Material {
	STONE(1), GOLD_NUGGET(371);

	private final int id;

	Material(int id) {
		this.id = id;
	}

	public static Material getMaterial(int id) {
		for (Material m : values()) {
			if (m.id == id) {
				return m;
			}
		}
		return null;
	}
}
