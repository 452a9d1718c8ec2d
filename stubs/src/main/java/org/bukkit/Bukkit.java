// Stand-in for the Bukkit API (stubs/): the static door to the one running stand-in server.
package org.bukkit;

import java.util.List;

public final class Bukkit {

	private static Server server;

	public static Server getServer() {
		return server;
	}

	static void setServer(Server running) {
		server = running;
	}

	public static List<World> getWorlds() {
		return server.getWorlds();
	}
}
