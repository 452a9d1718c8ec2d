// Stand-in for the game server's v1_8_R1 world (stubs/): only the flag that the plug-in sets by reflection.
package net.minecraft.server.v1_8_R1;

public abstract class World {

	public boolean isStatic;
}
