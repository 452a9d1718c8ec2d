// Stand-in for the Bukkit API (stubs/): a chunk is about to unload; a listener may keep it loaded.
package org.bukkit.event.world;

import org.bukkit.Chunk;

public class ChunkUnloadEvent {

	private final Chunk chunk;
	private boolean cancelled;

	public ChunkUnloadEvent(Chunk chunk) {
		this.chunk = chunk;
	}

	public Chunk getChunk() {
		return chunk;
	}

	public boolean isCancelled() {
		return cancelled;
	}

	public void setCancelled(boolean cancel) {
		cancelled = cancel;
	}
}
