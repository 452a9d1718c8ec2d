// Stand-in for the Bukkit API (stubs/): a position in a world; equal when world and coordinates are.
package org.bukkit;

import org.bukkit.block.Block;
import org.bukkit.util.Vector;

public record Location(World world, double x, double y, double z) {

	public World getWorld() {
		return world;
	}

	public Vector toVector() {
		return new Vector(x, y, z);
	}

	public Block getBlock() {
		Vector at = toVector();
		return world.getBlockAt(at.getBlockX(), at.getBlockY(), at.getBlockZ());
	}

	public Chunk getChunk() {
		Vector at = toVector();
		return new Chunk(world, at.getBlockX() >> 4, at.getBlockZ() >> 4);
	}
}
