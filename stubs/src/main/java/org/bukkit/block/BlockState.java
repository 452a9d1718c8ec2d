// Stand-in for the Bukkit API (stubs/): a block's state, here only the light level at it.
package org.bukkit.block;

public record BlockState(int lightLevel) {

	public int getLightLevel() {
		return lightLevel;
	}
}
