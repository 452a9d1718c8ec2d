/*
 * Switches registered redstone lamps on and off per world, driven by each world's daylight
 * detector. Redstone events from a registered detector go through onTimeChange, which calls
 * activateLights or deactivateLights. Those schedule one LightActivatorDeactivator task per lamp,
 * each a few ticks after the last, and record the world's new state in lightsActivated at once.
 * Worlds in inManualMode ignore sensor events until setManualMode(world,false) resyncs them from
 * the sensor. The lamp and sensor maps are shared with callers through the getters and setters,
 * and the static action gives other classes the instance.
 */
package me.Jalritix.WurmStreetlights;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.server.v1_9_R2.WorldServer;

import org.bukkit.Bukkit;
import org.bukkit.Chunk;
import org.bukkit.Effect;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.craftbukkit.v1_9_R2.CraftWorld;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockRedstoneEvent;
import org.bukkit.event.world.ChunkUnloadEvent;
import org.bukkit.scheduler.BukkitRunnable;

public class WurmStreetlightsAction implements Listener {

	/**
	 * Assigned in the constructor, so getAction returns the most recently constructed instance.
	 */
	private static WurmStreetlightsAction action;
	/**
	 * Static, so the reflection error is reported once across all lamp tasks, not once per lamp.
	 */
	private static boolean postedErrorOnce = false;
	private Set<World> inManualMode = new HashSet<World>();
	/**
	 * Holds worlds whose lamps were last switched on; it changes as soon as the tasks are
	 * scheduled, before any lamp has changed.
	 */
	private Set<World> lightsActivated = new HashSet<World>();
	/**
	 * Holds one detector per world; onTimeChange matches event blocks against these values by
	 * location equality.
	 */
	private Map<World, Location> sensorLocations = new HashMap<World, Location>();
	/**
	 * The per-world lists are returned as they are by getStreetlightLocations(world), so a
	 * caller's edits change the lamps switched here.
	 */
	private Map<World, List<Location>> streetlightLocations = new HashMap<World, List<Location>>();
	private int activateLevel;
	/**
	 * Ticks between two consecutive lamps in one switching pass.
	 */
	private int delay;
	
	public WurmStreetlightsAction(Map<World, List<Location>> streetlightLocations, Map<World, Location> sensorLocations, int activateLevel, int delay) {
		action = this;
		this.streetlightLocations = streetlightLocations;
		this.sensorLocations = sensorLocations;
		this.activateLevel = activateLevel;
		this.delay = delay;
	}
	
	@EventHandler
	private void onTimeChange(BlockRedstoneEvent e) {
		if(e.getBlock().getType() == Material.DAYLIGHT_DETECTOR) {
			Block block = e.getBlock();
			// The world comes from the block, not from the map key, so a detector only switches
			// lamps of the world it stands in.
			if(sensorLocations.containsValue(block.getLocation())) {
				World specificWorld = block.getWorld();
				if(!inManualMode.contains(specificWorld)) {
					List<Location> specificLocs = streetlightLocations.get(specificWorld);
					// Switching on and off use different thresholds so a flickering signal does
					// not toggle the lamps; with activateLevel 7, a current of 7 or less turns
					// them on, 8 changes nothing and 9 or more turns them off.
					if(e.getNewCurrent() <= activateLevel && !lightsActivated.contains(specificWorld)) {
						activateLights(specificWorld,specificLocs);
					} else if(e.getNewCurrent() > activateLevel+1 && lightsActivated.contains(specificWorld)) {
						deactivateLights(specificWorld,specificLocs);
					}
				}
			}
		} 
	}
	
	@EventHandler
	public void onSensorChunkUnload(ChunkUnloadEvent e) {
		Chunk chunk = e.getChunk();
		for(Location loc : sensorLocations.values()) {
			if(chunk.equals(loc.getChunk())) e.setCancelled(true);
		}
	}
	
	public void refreshStreetlightStatus() {
		for(World world : Bukkit.getWorlds()) {
			refreshStreetlightStatus(world);
		}
	}
	
	/**
	 * Unlike onTimeChange, this uses one threshold with no gap and ignores lightsActivated, so it
	 * reschedules every lamp even when the world is already in that state.
	 */
	public void refreshStreetlightStatus(World world) {
		if(sensorLocations.containsKey(world)) {
			Location daylightSensorLocation = sensorLocations.get(world);
			Block daylightSensor = daylightSensorLocation.getBlock();
			if(daylightSensor.getType() == Material.DAYLIGHT_DETECTOR) {
				// Reads the light level at the detector block rather than the redstone current
				// that onTimeChange compares.
				int lightlevel = daylightSensor.getState().getLightLevel();
				List<Location> specificLocs = streetlightLocations.get(world);
				if(lightlevel <= activateLevel) {
					activateLights(world,specificLocs);
				} else if(lightlevel > activateLevel) {
					deactivateLights(world,specificLocs);
				}
			} else {
				System.out.println("[WurmStreetlights] Streetlights in "+world.getName()+" deactivated (no sensor)!");
			}
		}
	}
	
	/**
	 * The state checks avoid rescheduling lamps that are already in the requested state, and
	 * manual mode is set in either case.
	 */
	public void manuallyActivateLights(World world, boolean activate) {
		if(activate) {
			if(!lightsActivated.contains(world)) {
				activateLights(world,streetlightLocations.get(world));
			}
		
		} else {
			if(lightsActivated.contains(world)) {
				deactivateLights(world,streetlightLocations.get(world));
			}
		}
		setManualMode(world,true);
	}
	
	/**
	 * Leaving manual mode immediately resyncs the world's lamps with its sensor.
	 */
	public void setManualMode(World world, boolean manual) {
		if(manual) {
			inManualMode.add(world);
		} else {
			if(inManualMode.contains(world)) inManualMode.remove(world);
			refreshStreetlightStatus(world);
		}
	}
	
	/**
	 * Lamp n in list order runs n*delay ticks after the call; with delay 3 the first lamp changes
	 * at tick 0 and the fourth at tick 9.
	 */
	private void activateLights(World specificWorld, List<Location> specificLocs) {
		int counter = 0;
		for(Location loc : specificLocs) {
			new LightActivatorDeactivator(loc,true).runTaskLater(WurmStreetlights.getPlugin(), counter*delay);
			counter++;
		}
		lightsActivated.add(specificWorld);
	}
	
	private void deactivateLights(World specificWorld, List<Location> specificLocs) {
		int counter = 0;
		for(Location loc : specificLocs) {
			new LightActivatorDeactivator(loc,false).runTaskLater(WurmStreetlights.getPlugin(), counter*delay);
			counter++;
		}
		lightsActivated.remove(specificWorld);
	}
	
	/**
	 * A one-shot task that sets a single lamp block to lit or unlit and then refreshes its chunk.
	 */
	public class LightActivatorDeactivator extends BukkitRunnable {

		private Location lamp;
		private boolean activate;
		
		public LightActivatorDeactivator(Location lamp, boolean activate) {
			this.lamp = lamp;
			this.activate = activate;
		}
		
		public void run() {
			if(activate) {
				try {
					// Place the lit lamp while the world is flagged as client side
					WorldServer handle = ((CraftWorld)lamp.getBlock().getWorld()).getHandle();

					// Reflection sets the world handle's isClientSide flag around the lit-lamp
					// placement and clears it right after that single block change.
					Field clientSideField = net.minecraft.server.v1_9_R2.World.class.getDeclaredField("isClientSide");
					clientSideField.setAccessible(true);
					clientSideField.set(handle, true);
					lamp.getBlock().setTypeIdAndData(
							Material.REDSTONE_LAMP_ON.getId(), (byte)0, false);
					clientSideField.set(handle, false);
					
					updateLampChunk();
					lamp.getWorld().playEffect(lamp, Effect.MOBSPAWNER_FLAMES, 1);
				} catch(Exception e) {
					// If the flag cannot be set, the lamp is left unchanged and only the first
					// failure is logged.
					if(!postedErrorOnce) {
						postedErrorOnce = true;
						System.out.println("[WurmStreetlights] ERR - Reflection error, field 'isClientSide' not found!");
						System.out.println("[WurmStreetlights] It looks like you're using the wrong version of WurmStreetlights for your minecraft server version. Please install another one!");
						e.printStackTrace();
					}
				}
			} else {
				// Unlit lamps are placed directly, with no flag change.
				lamp.getBlock().setTypeIdAndData(Material.REDSTONE_LAMP_OFF.getId(), (byte)0, false);
				updateLampChunk();
				lamp.getWorld().playEffect(lamp, Effect.SMOKE, 5);
			}
			
			cancel();
		}
		
		/**
		 * Unloads and reloads the lamp's chunk right after the block change.
		 */
		public void updateLampChunk() {
			Chunk chunk = lamp.getChunk();
			chunk.unload(); chunk.load();
		}
	}
	
	public boolean hasLightsActivated(World world) {
		return lightsActivated.contains(world);
	}
	
	public boolean isInManualMode(World world) {
		return inManualMode.contains(world);
	}

	/**
	 * Builds a new list on each call, so adding to the result does not register lamps.
	 */
	public List<Location> getStreetlightLocations() {
		List<Location> allLocations = new ArrayList<Location>();
		for(List<Location> locsOfOneWorld : streetlightLocations.values()) {
			allLocations.addAll(locsOfOneWorld);
		}
		return allLocations;
	}
	
	public List<Location> getStreetlightLocations(World world) {
		return streetlightLocations.get(world);
	}
	
	public boolean containsStreetlightLocations(World world) {
		return streetlightLocations.containsKey(world);
	}
	
	/**
	 * Replaces the whole map reference, so lists that callers obtained earlier are no longer the
	 * ones used here.
	 */
	public void setReplaceStreetlightLocations(Map<World, List<Location>> map) {
		this.streetlightLocations = map;
	}
	
	public void setStreetlightLocations(World world, List<Location> locs) {
		streetlightLocations.put(world, locs);
	}
	
	public Location getSensorLocation(World world) {
		return sensorLocations.get(world);
	}
	
	public void setReplaceSensorLocations(Map<World, Location> locs) {
		this.sensorLocations = locs;
	}
	
	public void setSensorLocation(Location loc) {
		sensorLocations.put(loc.getWorld(), loc);
	}
	
	public static WurmStreetlightsAction getAction() {
		return action;
	}
	
}
