// Stand-in for the game server's v1_8_R1 world on the server side (stubs/).
package net.minecraft.server.v1_8_R1;

public class WorldServer extends World {
}
