// Stand-in for the Bukkit API (stubs/): the block faces the plug-in uses.
package org.bukkit.block;

public enum BlockFace {
	DOWN(0, -1, 0);

	final int modX, modY, modZ;

	BlockFace(int modX, int modY, int modZ) {
		this.modX = modX;
		this.modY = modY;
		this.modZ = modZ;
	}
}
