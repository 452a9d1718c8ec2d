// Stand-in for the game server's v1_9_R2 world on the server side (stubs/).
package net.minecraft.server.v1_9_R2;

public class WorldServer extends World {
}
