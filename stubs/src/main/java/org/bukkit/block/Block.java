// Stand-in for the Bukkit API (stubs/): one block position of a world; its type lives in the world.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;

public record Block(World world, int x, int y, int z) {

	public World getWorld() {
		return world;
	}

	public Material getType() {
		return world.getType(this);
	}

	public Location getLocation() {
		return new Location(world, x, y, z);
	}

	public Block getRelative(BlockFace face) {
		return new Block(world, x + face.modX, y + face.modY, z + face.modZ);
	}

	/**
	 * The light at a block is its world's daylight level.
	 */
	public BlockState getState() {
		return new BlockState(world.getDaylight());
	}

	public boolean setTypeIdAndData(int type, byte data, boolean applyPhysics) {
		world.setType(this, Material.getMaterial(type));
		return true;
	}

	@Override
	public String toString() {
		return world.getName() + " " + x + "," + y + "," + z;
	}
}
