// Stand-in for the Bukkit API (stubs/): a block's redstone current changes from old to new.
package org.bukkit.event.block;

import org.bukkit.block.Block;

public record BlockRedstoneEvent(Block block, int oldCurrent, int newCurrent) {

	public Block getBlock() {
		return block;
	}

	public int getNewCurrent() {
		return newCurrent;
	}
}
