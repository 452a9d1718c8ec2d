// Stand-in for the Bukkit API (stubs/): the materials the plug-in and its console use, with the game's ids.
package org.bukkit;

public enum Material {
	AIR(0), REDSTONE_LAMP_OFF(123), REDSTONE_LAMP_ON(124), DAYLIGHT_DETECTOR(151), BOWL(281);

	private final int id;

	Material(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}

	public static Material getMaterial(int id) {
		for (Material material : values()) {
			if (material.id == id) {
				return material;
			}
		}
		return null;
	}
}
