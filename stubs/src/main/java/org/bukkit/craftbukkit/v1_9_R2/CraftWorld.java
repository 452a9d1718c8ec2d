// Stand-in for CraftBukkit v1_9_R2 (stubs/): its world, whose NMS handle holds the flag 'isClientSide'.
package org.bukkit.craftbukkit.v1_9_R2;

import net.minecraft.server.v1_9_R2.WorldServer;

public class CraftWorld extends org.bukkit.World {

	private final WorldServer handle = new WorldServer();

	public CraftWorld(String name) {
		super(name);
	}

	public WorldServer getHandle() {
		return handle;
	}

	@Override
	protected boolean suspendsBlockUpdates() {
		return handle.isClientSide;
	}
}
