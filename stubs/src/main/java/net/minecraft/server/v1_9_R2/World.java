// Stand-in for the game server's v1_9_R2 world (stubs/): only the flag that the plug-in sets by reflection.
package net.minecraft.server.v1_9_R2;

public abstract class World {

	public boolean isClientSide;
}
