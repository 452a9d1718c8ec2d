// Stand-in for the Bukkit API (stubs/): a world that holds its blocks in memory and one daylight level.
// Each CraftBukkit version's CraftWorld extends it. No redstone power is modelled, so a lit lamp goes out
// as it is placed, unless the version's NMS world flag that suspends that update is set.
package org.bukkit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.block.Block;
import org.bukkit.event.block.BlockRedstoneEvent;

public abstract class World {

	private final String name;
	private final Map<Block, Material> blocks = new HashMap<>();
	private int daylight = 15;

	protected World(String name) {
		this.name = name;
	}

	protected abstract boolean suspendsBlockUpdates();

	public String getName() {
		return name;
	}

	public Block getBlockAt(int x, int y, int z) {
		return new Block(this, x, y, z);
	}

	public Material getType(Block block) {
		return blocks.getOrDefault(block, Material.AIR);
	}

	public void setType(Block block, Material type) {
		boolean goesOut = type == Material.REDSTONE_LAMP_ON && !suspendsBlockUpdates();
		blocks.put(block, goesOut ? Material.REDSTONE_LAMP_OFF : type);
	}

	public int getDaylight() {
		return daylight;
	}

	/**
	 * A daylight detector's redstone output is the daylight level, so each one here fires its change.
	 */
	public void setDaylight(int level) {
		int old = daylight;
		daylight = level;
		List<Block> detectors = new ArrayList<>();
		blocks.forEach((block, type) -> {
			if (type == Material.DAYLIGHT_DETECTOR) {
				detectors.add(block);
			}
		});
		for (Block detector : detectors) {
			Bukkit.getServer().getPluginManager().callEvent(new BlockRedstoneEvent(detector, old, level));
		}
	}

	public void playEffect(Location location, Effect effect, int data) {
		System.out.println("[Server] effect " + effect + " at " + location.getBlock());
	}
}
