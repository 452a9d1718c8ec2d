/*
 * Bukkit plugin that turns registered redstone lamps on and off per world, driven by a daylight
 * sensor, and handles the /wurmstreetlights command. On enable, a configuration manager loads lamp
 * and sensor locations, and an action object built from that data runs the lamps and listens to
 * events. The nested executor checks permissions and edits the action's per-world lamp lists,
 * persisting each change through the manager. For every change it calls the action and the manager
 * together, and then refreshes lamp state.
 */
package me.Jalritix.WurmStreetlights;

import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.Effect;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class WurmStreetlights extends JavaPlugin {

	/**
	 * Static so other classes can reach the running instance through getPlugin. It stays null
	 * until onEnable runs.
	 */
	private static JavaPlugin plugin;
	/**
	 * Loads and saves lamp and sensor locations. The executor uses this field for reload but
	 * reaches the manager through its static getManager accessor for register, unregister and
	 * sensor.
	 */
	private WurmStreetlightsConfigurationManager manager;
	/**
	 * Holds the live per-world lamp lists and switching state that every subcommand reads or
	 * changes.
	 */
	private WurmStreetlightsAction action;
	
	/**
	 * Prefix for every chat line: gold tag, then yellow text unless the message sets its own
	 * colour.
	 */
	public static final String STREETLIGHTS = ChatColor.GOLD + "[Streetlights] " + ChatColor.YELLOW;
		
	@Override
	public void onEnable() {

		// Assigned first, so the static accessor already returns this instance while the objects
		// below are constructed.
		plugin = this;
		
		manager = new WurmStreetlightsConfigurationManager();
		// The manager must exist before this line, because the action is seeded from its lamp and
		// sensor locations, activation level and delay.
		action = new WurmStreetlightsAction(manager.getStreetlightLocations(), manager.getSensorLocations(), manager.getActivationLevel(), manager.getDelay());
		WurmStreetlightsListener listener = new WurmStreetlightsListener();
		
		// Passing the action to registerEvents requires it to implement Listener, so it reacts to
		// server events as well as being called from commands.
		getServer().getPluginManager().registerEvents(action, this);
		getServer().getPluginManager().registerEvents(listener, this);
		
		getCommand("wurmstreetlights").setExecutor(new WurmStreetlightsExecutor());
		
		// Runs after both listeners are registered, so lamps match the loaded data as soon as the
		// plugin starts.
		action.refreshStreetlightStatus();
		
	}
		
	@Override
	public void onDisable() {

		// Writes to standard output, not the plugin logger. No state is saved here.
		System.out.println("[WurmStreetlights] Plugin deactivated!");
		
	}
	
	public static JavaPlugin getPlugin() {
		
		return plugin;
		
	}
	
	/**
	 * Inner (non-static) class, so it reads the enclosing plugin's manager and action fields
	 * directly.
	 */
	public class WurmStreetlightsExecutor implements CommandExecutor {

		/**
		 * Dispatches on argument count. Zero arguments shows info, one argument picks
		 * how/commands/reload/register/unregister/sensor, and two arguments handle turn. Any other
		 * shape falls through to the invalid-command message. The method always returns true, so
		 * Bukkit never prints its own usage text.
		 */
		@Override
		public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
			
			// Every subcommand needs a player position or world, so other senders only get a
			// console message.
			if(sender instanceof Player) {
				Player p = (Player) sender;
				// Either command name is accepted, but onEnable only binds this executor to
				// "wurmstreetlights".
				if(cmd.getName().equalsIgnoreCase("wurmstreetlights") || cmd.getName().equalsIgnoreCase("streetlights")) {
					if(args.length == 0) {
						p.sendMessage(STREETLIGHTS + "WurmStreetlights Plugin Info:");
						p.sendMessage(STREETLIGHTS + ChatColor.GRAY + "Plugin created by " + ChatColor.YELLOW + "LampBuilder42");
						p.sendMessage(STREETLIGHTS + ChatColor.GRAY + "Use " + ChatColor.YELLOW + "/lights how" + ChatColor.GRAY + " for further information");
						p.sendMessage(STREETLIGHTS + ChatColor.GRAY + "Use " + ChatColor.YELLOW + "/lights commands" + ChatColor.GRAY + " for all commands");
						p.sendMessage(STREETLIGHTS + ChatColor.GRAY + "Contact me on bukkit for help!");
						return true;
					} else if(args.length == 1) {
						if(args[0].equalsIgnoreCase("how")) {
							p.sendMessage(STREETLIGHTS + "WurmStreetlights allows you to set up lamps");
							p.sendMessage(STREETLIGHTS + "that de-/activate at sunrise/sunset");
							// Operators pass every permission check even without the node. The
							// help text is shown or replaced per permission.
							if(p.isOp() || p.hasPermission("streetlights.sensor")) {
								p.sendMessage(STREETLIGHTS + ChatColor.GRAY + "Right-click a daylight sensor with an empty bowl");
								p.sendMessage(STREETLIGHTS + ChatColor.GRAY + "to register it as the world's sensor");
							} else {
								p.sendMessage(STREETLIGHTS + ChatColor.RED + "You are not permitted to set up sensors");
							}
							if(p.isOp() || p.hasPermission("streetlights.register")) {
								p.sendMessage(STREETLIGHTS + ChatColor.GRAY + "Right-click any redstonelamp with an empty bowl");
								p.sendMessage(STREETLIGHTS + ChatColor.GRAY + "to register it as an auto-lamp");
								p.sendMessage(STREETLIGHTS + ChatColor.GRAY + "The lamp will turn on/off at sunset/sunrise");
							} else {
								p.sendMessage(STREETLIGHTS + ChatColor.RED + "You are not permitted to set up own lamps");
							}
							return true;
						} else if(args[0].equalsIgnoreCase("commands")) {
							p.sendMessage(STREETLIGHTS + "/lights how " + ChatColor.GRAY + " General help command");
							p.sendMessage(STREETLIGHTS + "/lights reload " + ChatColor.GRAY + " Reload database");
							p.sendMessage(STREETLIGHTS + "/lights register " + ChatColor.GRAY + " Register new streetlight");
							p.sendMessage(STREETLIGHTS + "/lights unregister " + ChatColor.GRAY + " Unregister streetlight");
							p.sendMessage(STREETLIGHTS + "/lights sensor " + ChatColor.GRAY + " Register a sensor");
							p.sendMessage(STREETLIGHTS + ChatColor.GRAY + ChatColor.ITALIC + " It's easier to right-click a lamp / sensor");
							p.sendMessage(STREETLIGHTS + ChatColor.GRAY + ChatColor.ITALIC + " with an empty bowl to register it!");
							p.sendMessage(STREETLIGHTS + "/lights turn <on/off/auto>" + ChatColor.GRAY + " Manually");
							p.sendMessage(STREETLIGHTS + ChatColor.GRAY + " control all streetlights");
							return true;
						} else if(args[0].equalsIgnoreCase("reload")) {
							if(p.isOp() || p.hasPermission("streetlights.reload")) {
								p.sendMessage(STREETLIGHTS + "Starting database reload...");
								// Order matters: the manager reloads first, then the action's
								// sensor and lamp data are swapped for the fresh copies, and only
								// then are lamps refreshed. Refreshing earlier would switch lamps
								// from stale lists.
								manager.updateDatabase();
								action.setReplaceSensorLocations(manager.getSensorLocations());
								action.setReplaceStreetlightLocations(manager.getStreetlightLocations());
								action.refreshStreetlightStatus();
								p.sendMessage(STREETLIGHTS + ChatColor.GREEN + "Streetlight database reloaded");
							} else {
								p.sendMessage(STREETLIGHTS + ChatColor.RED + "You are not permitted to do reload!");
							}
							return true;
						} else if(args[0].equalsIgnoreCase("register")) {
							if(p.isOp() || p.hasPermission("streetlights.register")) {
								// The lamp is the block under the player's feet. Example: a player
								// whose location is at y=64 has their own block at y=64 and checks
								// the block at y=63.
								Block relative = p.getLocation().getBlock().getRelative(BlockFace.DOWN);
								// Both lit and unlit lamp types count, so a lamp can be registered
								// at any time of day.
								if(relative.getType() == Material.REDSTONE_LAMP_OFF || relative.getType() == Material.REDSTONE_LAMP_ON) {
									// A world only has a list after the manager has loaded it.
									// Unknown worlds get a prompt to reload rather than a new
									// entry.
									if(WurmStreetlightsAction.getAction().containsStreetlightLocations(relative.getWorld())) {
										List<Location> locs = WurmStreetlightsAction.getAction().getStreetlightLocations(relative.getWorld());
										// Skips duplicates, so a lamp appears at most once in the
										// list and in the saved data.
										if(!locs.contains(relative.getLocation())) {
											locs.add(relative.getLocation());
											// The in-memory list is changed first, then the same
											// location is persisted through the manager.
											WurmStreetlightsConfigurationManager.getManager().addLocation(relative.getLocation());
											p.sendMessage(STREETLIGHTS + ChatColor.GREEN + "Added lamp to streetlights!");
											relative.getWorld().playEffect(relative.getLocation(), Effect.CLICK1, 3);
										} else {
											p.sendMessage(STREETLIGHTS + ChatColor.RED + "This lamp is already registered!");
											p.sendMessage(STREETLIGHTS + ChatColor.RED + "Use " + ChatColor.YELLOW + "/lights unregister" + ChatColor.RED + " to unregister it");
										}
									} else {
										p.sendMessage(STREETLIGHTS + ChatColor.RED + "The world " + ChatColor.YELLOW + p.getWorld().getName() + ChatColor.RED + " isn't listed yet. Use /lights reload first!");
									}
								} else {
									p.sendMessage(STREETLIGHTS + ChatColor.RED + "You have to stand ON a redstonelamp!");
								}
							} else {
								p.sendMessage(STREETLIGHTS + ChatColor.RED + "You are not permitted to set up own lamps");
								p.sendMessage(STREETLIGHTS + ChatColor.RED + "Please ask an admin!");
							}
							return true;
						}
						else if(args[0].equalsIgnoreCase("unregister")) {
							if(p.isOp() || p.hasPermission("streetlights.register")) {
								Block relative = p.getLocation().getBlock().getRelative(BlockFace.DOWN);
								if(relative.getType() == Material.REDSTONE_LAMP_OFF || relative.getType() == Material.REDSTONE_LAMP_ON) {
									if(WurmStreetlightsAction.getAction().containsStreetlightLocations(relative.getWorld())) {
										List<Location> locs = WurmStreetlightsAction.getAction().getStreetlightLocations(relative.getWorld());
										// Uses the same lookup as register, so only a lamp found
										// in the current world's list can be removed.
										if(locs.contains(relative.getLocation())) {
											locs.remove(relative.getLocation());
											// Mirrors register: removes the location from the
											// list, then from the saved data.
											WurmStreetlightsConfigurationManager.getManager().removeLocation(relative.getLocation());
											p.sendMessage(STREETLIGHTS + ChatColor.RED + "Removed lamp from streetlights!");
											relative.getWorld().playEffect(relative.getLocation(), Effect.CLICK2, 3);
										} else {
											p.sendMessage(STREETLIGHTS + ChatColor.RED + "This lamp isn't registered!");
											p.sendMessage(STREETLIGHTS + ChatColor.RED + "Use " + ChatColor.YELLOW + "/lights register" + ChatColor.RED + " to register it");
										}
									} else {
										p.sendMessage(STREETLIGHTS + ChatColor.RED + "The world " + ChatColor.YELLOW + p.getWorld().getName() + ChatColor.RED + " isn't listed yet. Use /lights reload first!");
									}
								} else {
									p.sendMessage(STREETLIGHTS + ChatColor.RED + "You have to stand ON a redstonelamp!");
								}
							} else {
								p.sendMessage(STREETLIGHTS + ChatColor.RED + "You are not permitted to unregister own lamps");
								p.sendMessage(STREETLIGHTS + ChatColor.RED + "Please ask an admin!");
							}
							return true;
						}
						else if(args[0].equalsIgnoreCase("sensor")) {
							if(p.isOp() || p.hasPermission("streetlights.sensor")) {
								// Unlike register and unregister, the sensor is taken from the
								// block at the player's own position, not the block below.
								Block block = p.getLocation().getBlock();
								Location loc = block.getLocation();
								if(block.getType() == Material.DAYLIGHT_DETECTOR) {
									// Reuses the lamp-list check as the test for whether the world
									// is known before storing a sensor for it.
									if(WurmStreetlightsAction.getAction().containsStreetlightLocations(block.getWorld())) {
										// The sensor is set on the action for live use and on the
										// manager for persistence, then that world is refreshed so
										// lamps follow the new sensor at once.
										action.setSensorLocation(loc);
										WurmStreetlightsConfigurationManager.getManager().setDaylightSensor(loc);
										p.sendMessage(STREETLIGHTS + ChatColor.GREEN + "Daylight detector registered for");
										p.sendMessage(STREETLIGHTS + ChatColor.GREEN + "world " + ChatColor.YELLOW + loc.getWorld().getName());
										WurmStreetlightsAction.getAction().refreshStreetlightStatus(loc.getWorld());
									} else {
										p.sendMessage(STREETLIGHTS + ChatColor.RED + "The world " + ChatColor.YELLOW + p.getWorld().getName() + ChatColor.RED + " isn't listed yet. Use /lights reload first!");
									}
								} else {
									p.sendMessage(STREETLIGHTS + ChatColor.RED + "You have to stand ON a daylight sensor!");
								}
							} else {
								p.sendMessage(STREETLIGHTS + ChatColor.RED + "You are not permitted to register a sensor!");
								p.sendMessage(STREETLIGHTS + ChatColor.RED + "Please ask an admin!");
							}
							return true;
						}
					} else if(args.length == 2) {
						// Only "turn" is handled with two arguments. Any other first word falls
						// through to the invalid-command message.
						if(args[0].equalsIgnoreCase("turn")) {
							if(p.isOp() || p.hasPermission("streetlights.control")) {
								World world = p.getLocation().getWorld();
								// Checks the world from p.getWorld() while the action calls use
								// the world from the player's location. Both give the player's
								// current world.
								if(WurmStreetlightsAction.getAction().containsStreetlightLocations(p.getWorld())) {
									if(args[1].equalsIgnoreCase("on")) {
										action.manuallyActivateLights(world, true);
										p.sendMessage(STREETLIGHTS + ChatColor.GREEN + "The streetlights will be enabled on " + ChatColor.YELLOW + world.getName());
									}
									else if(args[1].equalsIgnoreCase("off")) {
										// "off" only calls the action when it reports lights
										// active in this world. The disabled message is sent
										// either way.
										if(action.hasLightsActivated(world)) {
											action.manuallyActivateLights(world, false);
										}
										p.sendMessage(STREETLIGHTS + ChatColor.RED + "The streetlights will be disabled on " + ChatColor.YELLOW + world.getName());
									}
									else if(args[1].equalsIgnoreCase("auto")) {
										// "auto" clears manual mode for this world. Turning lights
										// on or off is left to the action.
										action.setManualMode(world, false);
										p.sendMessage(STREETLIGHTS + ChatColor.GREEN + "The streetlights are now running automatically ");
										p.sendMessage(STREETLIGHTS + ChatColor.GREEN + "on " + ChatColor.YELLOW + world.getName());
									} else {
										p.sendMessage(STREETLIGHTS + ChatColor.RED + "Please only use: " + ChatColor.YELLOW + "on" + ChatColor.RED + "/" + ChatColor.YELLOW + "off" + ChatColor.RED + "/" + ChatColor.YELLOW + "auto");
									}
								} else {
									p.sendMessage(STREETLIGHTS + ChatColor.RED + "The world " + ChatColor.YELLOW + p.getWorld().getName() + ChatColor.RED + " isn't listed yet. Use /lights reload first!");
								}
								return true;
							} else {
								p.sendMessage(STREETLIGHTS + ChatColor.RED + "You are not permitted to control streetlights!");
								return true;
							}
						}
					}
				}
				// Reached by a player for any unmatched argument count or subcommand, including a
				// one-argument word not listed above.
				p.sendMessage(STREETLIGHTS + ChatColor.RED + "This is not a valid command");
				p.sendMessage(STREETLIGHTS + ChatColor.RED + "View " + ChatColor.GOLD + "/lights" + ChatColor.RED + " for help!");
			} else {
				// Printed to standard output, so the colour codes in the prefix appear as raw
				// formatting characters rather than colours.
				System.out.println(STREETLIGHTS + ChatColor.RED + "Streetlight commands cannot be executed from the console!");
			}
			// Also the return for console senders. Nothing here returns false.
			return true;
		}
		
	}
	
}
