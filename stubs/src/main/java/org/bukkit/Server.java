// Stand-in for the Bukkit/CraftBukkit server (stubs/): not the game server, only the host's part that the
// plug-in needs. It plays one CraftBukkit version (its worlds are that version's CraftWorld), loads one
// plug-in from its jar and plugin.yml, enables it, reads console lines (see README.md) and disables it at
// "stop" or at the end of input.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.block.Block;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;
import org.yaml.snakeyaml.Yaml;

public class Server {

	private final String version;
	private final File pluginsFolder;
	private final List<World> worlds = new ArrayList<>();
	private final Map<String, Player> players = new HashMap<>();
	private final Map<String, Command> commands = new HashMap<>();
	private final PluginManager pluginManager = new PluginManager();
	private final Map<BukkitRunnable, Long> tasks = new LinkedHashMap<>();
	private long currentTick;

	public Server(String version, File pluginsFolder, List<String> worldNames) {
		this.version = version;
		this.pluginsFolder = pluginsFolder;
		// Each new server replaces the one Bukkit hands out, so several can be started in turn;
		// Bukkit's own setServer refuses a second server.
		Bukkit.setServer(this);
		worldNames.forEach(this::loadWorld);
	}

	/**
	 * Arguments: the CraftBukkit version to play (v1_8_R1 or v1_9_R2), the plug-in jar, the world names.
	 */
	public static void main(String[] args) throws Exception {
		new Server(args[0], new File("plugins"), Arrays.asList(args).subList(2, args.length))
				.run(new File(args[1]), new BufferedReader(new InputStreamReader(System.in)));
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public List<World> getWorlds() {
		return worlds;
	}

	@SuppressWarnings("unchecked")
	public void run(File pluginJar, BufferedReader console) throws Exception {
		URLClassLoader loader = new URLClassLoader(new URL[] { pluginJar.toURI().toURL() }, getClass().getClassLoader());
		Map<String, Object> description;
		try (InputStream in = loader.findResource("plugin.yml").openStream()) {
			description = new Yaml().load(in);
		}
		((Map<String, Map<String, Object>>) description.get("commands")).forEach((name, properties) -> {
			Command command = new Command(name);
			commands.put(name, command);
			// Each command must give its aliases as a YAML list. One without aliases, or with a
			// single alias as a plain string, fails here, while Bukkit accepts both.
			for (String alias : (List<String>) properties.get("aliases")) {
				commands.put(alias, command);
			}
		});
		JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getDeclaredConstructor().newInstance();
		plugin.init(this, new File(pluginsFolder, (String) description.get("name")), commands);
		plugin.onEnable();
		for (String line; (line = console.readLine()) != null;) {
			String[] words = line.split("#", 2)[0].trim().split("\\s+");
			if (words[0].equals("stop")) {
				break;
			}
			try {
				execute(words);
			} catch (RuntimeException e) {
				System.out.println("[Server] Cannot do '" + line + "': " + e);
			}
		}
		plugin.onDisable();
	}

	private void execute(String[] words) {
		switch (words[0]) {
		case "" -> { }
		case "world" -> loadWorld(words[1]);
		case "join" -> players.put(words[1], new Player(words[1], words.length > 2 && words[2].equals("op"), new Location(worlds.get(0), 0, 0, 0)));
		case "perm" -> players.get(words[1]).addPermission(words[2]);
		case "tp" -> players.get(words[1]).teleport(location(words, 2));
		case "set" -> world(words[1]).setType(location(words, 1).getBlock(), Material.valueOf(words[5]));
		case "block" -> {
			Block block = location(words, 1).getBlock();
			System.out.println("[Server] " + block + " is " + block.getType());
		}
		case "cmd" -> command(words);
		case "click" -> pluginManager.callEvent(new PlayerInteractEvent(players.get(words[1]), Action.RIGHT_CLICK_BLOCK,
				words[6].equals("none") ? null : new ItemStack(Material.valueOf(words[6])), location(words, 2).getBlock()));
		case "light" -> world(words[1]).setDaylight(Integer.parseInt(words[2]));
		case "tick" -> tick(Integer.parseInt(words[1]));
		case "unload" -> new Location(world(words[1]), Double.parseDouble(words[2]), 0, Double.parseDouble(words[3])).getChunk().unload();
		default -> System.out.println("[Server] Unknown console line: " + String.join(" ", words));
		}
	}

	private void command(String[] words) {
		Command command = commands.get(words[2]);
		CommandSender sender = words[1].equals("console") ? message -> System.out.println("[Console] " + message) : players.get(words[1]);
		if (command == null) {
			System.out.println("[Server] Unknown command: /" + words[2]);
		} else {
			command.execute(sender, words[2], Arrays.copyOfRange(words, 3, words.length));
		}
	}

	private void loadWorld(String name) {
		try {
			worlds.add((World) Class.forName("org.bukkit.craftbukkit." + version + ".CraftWorld").getConstructor(String.class).newInstance(name));
		} catch (ReflectiveOperationException e) {
			throw new IllegalArgumentException("No CraftBukkit version " + version, e);
		}
	}

	private World world(String name) {
		return worlds.stream().filter(world -> world.getName().equals(name)).findFirst().orElseThrow();
	}

	private Location location(String[] words, int at) {
		return new Location(world(words[at]), Double.parseDouble(words[at + 1]), Double.parseDouble(words[at + 2]), Double.parseDouble(words[at + 3]));
	}

	/**
	 * The scheduler lives on the server itself here; Bukkit's Server hands one out through
	 * getScheduler instead.
	 */
	public void runTaskLater(BukkitRunnable task, long delay) {
		tasks.put(task, currentTick + Math.max(delay, 0));
	}

	public void cancelTask(BukkitRunnable task) {
		tasks.remove(task);
	}

	/**
	 * Each tick runs the tasks that are due, a task of delay 0 in the next tick.
	 */
	private void tick(int count) {
		for (int i = 0; i < count; i++) {
			currentTick++;
			List<BukkitRunnable> due = new ArrayList<>();
			tasks.forEach((task, at) -> {
				if (at <= currentTick) {
					due.add(task);
				}
			});
			due.forEach(tasks::remove);
			due.forEach(BukkitRunnable::run);
		}
	}
}
