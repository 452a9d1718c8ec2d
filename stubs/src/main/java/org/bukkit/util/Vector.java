// Stand-in for the Bukkit API (stubs/): three coordinates, as stored in the configuration.
package org.bukkit.util;

import org.bukkit.Location;
import org.bukkit.World;

public record Vector(double x, double y, double z) {

	public int getBlockX() {
		return (int) Math.floor(x);
	}

	public int getBlockY() {
		return (int) Math.floor(y);
	}

	public int getBlockZ() {
		return (int) Math.floor(z);
	}

	public Location toLocation(World world) {
		return new Location(world, x, y, z);
	}
}
