// Stand-in for CraftBukkit v1_8_R1 (stubs/): its world, whose NMS handle holds the flag 'isStatic'.
package org.bukkit.craftbukkit.v1_8_R1;

import net.minecraft.server.v1_8_R1.WorldServer;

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
		return handle.isStatic;
	}
}
