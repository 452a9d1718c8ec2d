// Stand-in for the Bukkit API (stubs/): the base of a plug-in's main class; the stand-in server hands it
// its server, data folder and commands before onEnable.
package org.bukkit.plugin.java;

import java.io.File;
import java.util.Map;

import org.bukkit.Server;
import org.bukkit.command.Command;

public class JavaPlugin {

	private Server server;
	private File dataFolder;
	private Map<String, Command> commands;

	public final void init(Server server, File dataFolder, Map<String, Command> commands) {
		this.server = server;
		this.dataFolder = dataFolder;
		this.commands = commands;
	}

	public Server getServer() {
		return server;
	}

	public File getDataFolder() {
		return dataFolder;
	}

	public Command getCommand(String name) {
		return commands.get(name);
	}

	public void onEnable() {
	}

	public void onDisable() {
	}
}
