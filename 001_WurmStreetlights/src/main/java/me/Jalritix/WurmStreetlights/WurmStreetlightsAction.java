/*
 * Drives the streetlights. It listens for redstone changes from each world's registered daylight
 * detector and switches that world's registered lamps between lit and unlit redstone lamp blocks.
 * Per-world state is kept in sets of worlds in manual mode and worlds whose lamps are on, and in
 * maps of sensor and lamp locations that callers can swap or edit. Each switch schedules one task
 * per lamp, staggered by the delay, so the lamps change one after another. The "on" flag is
 * updated as soon as the tasks are scheduled, before any lamp actually changes.
 */
package me.Jalritix.WurmStreetlights;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.server.v1_8_R1.WorldServer;

import org.bukkit.Bukkit;
import org.bukkit.Chunk;
import org.bukkit.Effect;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.craftbukkit.v1_8_R1.CraftWorld;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockRedstoneEvent;
import org.bukkit.event.world.ChunkUnloadEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;

public class WurmStreetlightsAction implements Listener
{
	/**
	 * Set by the constructor and returned by getAction, so it refers to the most recently
	 * constructed instance.
	 */
	private static WurmStreetlightsAction action;
	/**
	 * Shared by every lamp task, so the reflection error below is printed at most once.
	 */
	private static boolean postedErrorOnce = false;
	
	private JavaPlugin plugin;
	private int counter;
	private Set<World> inManualMode;
	/**
	 * Worlds whose lamps were last switched on; sensor events check it so the same state is not
	 * scheduled twice.
	 */
	private Set<World> lightsActivated;
	private Map<World, Location> sensorLocations;
	private Map<World, List<Location>> streetlightLocations;
	private int activateLevel, delay;
	
	public WurmStreetlightsAction(Map<World, List<Location>> streetlightLocations, Map<World, Location> sensorLocations, int activateLevel, int delay)
	{
		this.inManualMode = new HashSet<World>();
		this.lightsActivated = new HashSet<World>();
		this.sensorLocations = new HashMap<World, Location>();
		this.streetlightLocations = new HashMap<World, List<Location>>();
		
		action = this;
		plugin = WurmStreetlights.getPlugin();
		this.streetlightLocations = streetlightLocations;
		this.sensorLocations = sensorLocations;
		this.activateLevel = activateLevel;
		this.delay = delay;
	}
	
	/**
	 * Fires for any redstone change, but only a daylight detector at a registered sensor location
	 * counts, and worlds in manual mode are ignored. The new current is compared with
	 * activateLevel. With level 7, a current of 7 or less turns the lamps on and 8 or more turns
	 * them off, each only if the world is not already in that state.
	 */
	@EventHandler
	private void onTimeChange(BlockRedstoneEvent e)
	{
		if (e.getBlock().getType() == Material.DAYLIGHT_DETECTOR)
		{
			Block block = e.getBlock();
			if (sensorLocations.containsValue(block.getLocation()))
			{
				World specificWorld = block.getWorld();
				if (!inManualMode.contains(specificWorld))
				{
					List<Location> specificLocs = streetlightLocations.get(specificWorld);
					if (e.getNewCurrent() <= activateLevel && !lightsActivated.contains(specificWorld))
					{
						activateLights(specificWorld, specificLocs);
					}
					else if (e.getNewCurrent() > activateLevel && lightsActivated.contains(specificWorld))
					{
						deactivateLights(specificWorld, specificLocs);
					}
				}
			}
		}
	}
	
	/**
	 * Cancels the unloading of any chunk that holds a registered sensor, so the detector keeps
	 * producing redstone events.
	 */
	@EventHandler
	public void onSensorChunkUnload(ChunkUnloadEvent e)
	{
		Chunk chunk = e.getChunk();
		for (Location loc : sensorLocations.values())
		{
			if (chunk.equals(loc.getChunk()))
			{
				e.setCancelled(true);
			}
		}
	}
	
	public void refreshStreetlightStatus()
	{
		for (World world : Bukkit.getWorlds())
		{
			refreshStreetlightStatus(world);
		}
	}
	
	/**
	 * Unlike the event handler, this reads the detector block's light level and switches lamps
	 * without checking lightsActivated, so lamps are rescheduled even when already in that state.
	 * Worlds with no sensor entry are skipped. If the sensor block is no longer a daylight
	 * detector, only a message is logged.
	 */
	public void refreshStreetlightStatus(World world)
	{
		if (sensorLocations.containsKey(world))
		{
			final Location daylightSensorLocation = sensorLocations.get(world);
			Block daylightSensor = daylightSensorLocation.getBlock();
			if (daylightSensor.getType() == Material.DAYLIGHT_DETECTOR)
			{
				int lightlevel = daylightSensor.getState().getLightLevel();
				List<Location> specificLocs = streetlightLocations.get(world);
				if (lightlevel <= activateLevel)
				{
					activateLights(world, specificLocs);
				}
				else if (lightlevel > activateLevel)
				{
					deactivateLights(world, specificLocs);
				}
			}
			else
			{
				System.out.println("[WurmStreetlights] Streetlights in " + world.getName() + " deactivated (no sensor)!");
			}
		}
	}
	
	/**
	 * Switches the lamps only if their state differs, then puts the world into manual mode so
	 * sensor events leave it alone until setManualMode(world, false).
	 */
	public void manuallyActivateLights(World world, boolean activate)
	{
		if (activate)
		{
			if (!lightsActivated.contains(world))
			{
				activateLights(world, streetlightLocations.get(world));
			}
		}
		else
		{
			if (lightsActivated.contains(world))
			{
				deactivateLights(world, streetlightLocations.get(world));
			}
		}
		setManualMode(world, true);
	}
	
	/**
	 * Leaving manual mode immediately re-syncs the world's lamps with its sensor through
	 * refreshStreetlightStatus.
	 */
	public void setManualMode(World world, boolean manual)
	{
		if (manual)
		{
			inManualMode.add(world);
		}
		else
		{
			if (inManualMode.contains(world))
			{
				inManualMode.remove(world);
			}
			refreshStreetlightStatus(world);
		}
	}
	
	/**
	 * Lamp number n is scheduled n times delay ticks from now. With delay 3 and four lamps, they
	 * light at ticks 0, 3, 6 and 9. The world is marked active right away, before any task runs.
	 */
	private void activateLights(World specificWorld, List<Location> specificLocs)
	{
		int counter = 0;
		for (Location loc : specificLocs)
		{
			new LightActivatorDeactivator(loc, true).runTaskLater(WurmStreetlights.getPlugin(), counter*delay);
			counter ++;
		}
		lightsActivated.add(specificWorld);
	}
	
	/**
	 * Uses the same staggering as activateLights; the world is unmarked at once.
	 */
	private void deactivateLights(World specificWorld, List<Location> specificLocs)
	{
		int counter = 0;
		for (Location loc : specificLocs)
		{
			new LightActivatorDeactivator(loc, false).runTaskLater(WurmStreetlights.getPlugin(), counter*delay);
			counter ++;
		}
		lightsActivated.remove(specificWorld);
	}
	
	/**
	 * One-shot task that sets a single lamp block to lit or unlit and plays a particle effect
	 * there.
	 */
	public class LightActivatorDeactivator extends BukkitRunnable
	{
		private Location lamp;
		private boolean activate;
		
		public LightActivatorDeactivator(Location lamp, boolean activate)
		{
			this.lamp = lamp;
			this.activate = activate;
		}
		
		@SuppressWarnings({ "unchecked", "rawtypes", "deprecation" })
		@Override
		public void run()
		{	
			if (activate)
			{
				try
				{
					// Gets the server world behind the Bukkit world so that its isStatic field can
					// be written by reflection.
					WorldServer handle = ((CraftWorld) lamp.getBlock().getWorld()).getHandle();
					Field static_field = net.minecraft.server.v1_8_R1.World.class.getDeclaredField("isStatic");
					static_field.setAccessible(true);
					static_field.set(handle, true); // Set the world flag while the lit lamp is placed
					
					// The false argument means no physics update is applied for this block change.
					lamp.getBlock().setTypeIdAndData(Material.REDSTONE_LAMP_ON.getId(), (byte) 0, false); // Put lamp onto the block
					
					static_field.set(handle, false); // Reset the world flag
					
					lamp.getWorld().playEffect(lamp, Effect.MOBSPAWNER_FLAMES, 1); // Play Mobspawner effect
				}
				catch (Exception e)
				{
					// Only the first failing task reports; any later failure is silent.
					if (!postedErrorOnce)
					{
						postedErrorOnce = true;
						System.out.println("[WurmStreetlights] ERR - Reflection error, field 'isClientSide' not found!");
						System.out.println("[WurmStreetlights] It looks like you're using the wrong version of WurmStreetlights for your minecraft server version. Please install another one!");
						e.printStackTrace();
					}
				}
			}
			else
			{
				// The unlit lamp is also placed without physics, but with no change to the world
				// flag.
				lamp.getBlock().setTypeIdAndData(Material.REDSTONE_LAMP_OFF.getId(), (byte) 0, false);
				lamp.getWorld().playEffect(lamp, Effect.SMOKE, 5); // Play Smoke effect
			}
			cancel();
		}
	}
	
	public boolean hasLightsActivated(World world)
	{
		return lightsActivated.contains(world);
	}
	
	public boolean isInManualMode(World world)
	{
		return inManualMode.contains(world);
	}
	
	/**
	 * Collects every world's lamp list into one new list.
	 */
	public List<Location> getStreetlightLocations()
	{
		List<Location> allLocations = new ArrayList<Location>();
		for (List<Location> locsOfOneWorld : streetlightLocations.values())
		{
			allLocations.addAll(locsOfOneWorld);
		}
		return allLocations;
	}
	
	/**
	 * Returns the map's own list, so callers such as the listener that add or remove entries
	 * change what later switches use. Returns null for a world without an entry.
	 */
	public List<Location> getStreetlightLocations(World world)
	{
		return streetlightLocations.get(world);
	}
	
	public boolean containsStreetlightLocations(World world)
	{
		return streetlightLocations.containsKey(world);
	}
	
	/**
	 * Replaces the whole map reference; later lookups see only the new map.
	 */
	public void setReplaceStreetlightLocations(Map<World, List<Location>> map)
	{
		streetlightLocations = map;
	}
	
	public void setStreetlightLocations(World world, List<Location> locs)
	{
		streetlightLocations.put(world, locs);
	}
	
	public Location getSensorLocation(World world)
	{
		return sensorLocations.get(world);
	}
	
	public void setReplaceSensorLocations(Map<World, Location> locs)
	{
		sensorLocations = locs;
	}
	
	/**
	 * Keyed by the location's world, so each world has at most one sensor and a new one replaces
	 * the old.
	 */
	public void setSensorLocation(Location loc)
	{
		sensorLocations.put(loc.getWorld(), loc);
	}

	public static WurmStreetlightsAction getAction() {
		return action;
	}
}
