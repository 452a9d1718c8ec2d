// Stand-in for the Bukkit API (stubs/): a 16x16 column of a world. Its blocks stay in memory either way;
// unloading asks the plug-in first (ChunkUnloadEvent) and prints whether the chunk stayed.
package org.bukkit;

import org.bukkit.event.world.ChunkUnloadEvent;

public record Chunk(World world, int x, int z) {

	public boolean unload() {
		ChunkUnloadEvent event = new ChunkUnloadEvent(this);
		Bukkit.getServer().getPluginManager().callEvent(event);
		System.out.println("[Server] chunk " + this + (event.isCancelled() ? " stayed loaded" : " unloaded"));
		return !event.isCancelled();
	}

	public boolean load() {
		System.out.println("[Server] chunk " + this + " loaded");
		return true;
	}

	@Override
	public String toString() {
		return x + "," + z + " of " + world.getName();
	}
}
