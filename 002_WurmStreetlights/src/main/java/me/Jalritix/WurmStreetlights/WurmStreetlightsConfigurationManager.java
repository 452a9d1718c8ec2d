/*
 * Keeps the plugin's lamp and sensor positions, activation level and delay in streetlights.yml
 * under the data folder, and turns them into per-world Location maps. The constructor stores the
 * static instance and calls updateDatabase. That method creates the file if needed, fills in
 * missing defaults, saves, and rebuilds both maps from the YAML. addLocation, removeLocation and
 * setDaylightSensor edit the YAML and save it at once, but they do not touch the maps built here,
 * which change only on the next updateDatabase.
 */
package me.Jalritix.WurmStreetlights;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.util.Vector;

public class WurmStreetlightsConfigurationManager {

	private static WurmStreetlightsConfigurationManager manager;
	private File configFile;
	private FileConfiguration config;
	private Map<World, List<Location>> streetlightLocations;
	private Map<World, Location> daylightSensors;
	private int activationLevel;
	private int delay;

	public WurmStreetlightsConfigurationManager() {
		manager = this;
		// Loading in the constructor means the getters return data as soon as getManager returns
		// this instance.
		updateDatabase();
	}
	
	/**
	 * Defaults are level 7 and delay 3, plus a sensor at 0,0,0 and an empty lamp list for each loaded world.
	 * copyDefaults only fills in missing keys, so existing values are kept.
	 */
	private void handleDefaultValues(File file) {
		config.addDefault("WurmStreetlights.General.Activate at level",7);
		config.addDefault("WurmStreetlights.General.Delay",3);
		for(World world : Bukkit.getWorlds()) {
			config.addDefault("WurmStreetlights.Daylight Sensor."+world.getName(), new Vector(0,0,0));
			// The default lamp list is empty, so a new world starts with no lamps but still passes
			// the contains checks in updateDatabase and addLocation.
			config.addDefault("WurmStreetlights.Locations."+world.getName(), new ArrayList<Vector>()); // this only creates defaults if not already existing
		}
		config.options().copyDefaults(true);
		try {
			config.save(file);
		} catch (IOException e) {
			System.out.println("[WurmStreetlights] ERR - Could not save defaults of file "+file.getName()); 
			e.printStackTrace();
		}
	}
	
	public void updateDatabase() {
		WurmStreetlights.getPlugin().getDataFolder().mkdirs();
		

		configFile = new File(WurmStreetlights.getPlugin().getDataFolder(),"streetlights.yml");
		forceCreate(configFile);
		try {
			config = YamlConfiguration.loadConfiguration(configFile);
			// Defaults are applied on every load, so worlds added since the last load get their
			// keys written to the file.
			handleDefaultValues(configFile);
		}catch(Exception e) {
			System.out.println("[WurmStreetlights] ERR - The config file is corrupt! Please find the issue or delete it to create a new default file!");
			e.printStackTrace();
		}

		
		// Fresh maps are made on each reload, so any reference handed out before this call keeps
		// the old data.
		streetlightLocations = new HashMap<World, List<Location>>();
		daylightSensors = new HashMap<World, Location>();
		
		activationLevel = config.getInt("WurmStreetlights.General.Activate at level");
		delay = config.getInt("WurmStreetlights.General.Delay");
		
		try {
			for(World world : Bukkit.getWorlds()) {
				// A world is registered only when both its lamp list and its sensor keys exist;
				// lamps of a world without a sensor are not loaded at all.
				if(config.contains("WurmStreetlights.Locations."+world.getName())) {
					if(config.contains("WurmStreetlights.Daylight Sensor."+world.getName())) {
						Vector vector = config.getVector("WurmStreetlights.Daylight Sensor."+world.getName());
						Location daylight = vector.toLocation(world);
						daylightSensors.put(world, daylight);
						
						List<Vector> rawVectors = (List<Vector>) config.getList("WurmStreetlights.Locations."+world.getName());
						List<Location> locationsOfThisWorld = new ArrayList<Location>();
						for(Vector v : rawVectors) {
							// Coordinates are floored to block positions, e.g. x 10.7 becomes 10
							// and -0.5 becomes -1, so they equal the block locations the listener
							// compares against.
							Location loc = new Location(world,v.getBlockX(),v.getBlockY(),v.getBlockZ());
							locationsOfThisWorld.add(loc);
						}
						streetlightLocations.put(world, locationsOfThisWorld);
						System.out.println("[WurmStreetlights] World '"+world.getName()+"' registered: Found "+rawVectors.size()+" lights");
					} else {
						System.out.println("[WurmStreetlights] No daylight sensor set up for "+world.getName()+"! Streetlights won't activate!");
					}
				}
			}
		} catch(Exception e) {
			System.out.println("[WurmStreetlights] ERR - Could not list all streetlights");
			e.printStackTrace();
		}
	}
	
	public void addLocation(Location loc) {
		World world = loc.getWorld();
		if(config.contains("WurmStreetlights.Locations."+world.getName())) {
			List<Vector> rawVectors = (List<Vector>) config.getList("WurmStreetlights.Locations."+world.getName());
			// The new vector is appended without a duplicate check; the listener only calls this
			// when the lamp is not already listed.
			rawVectors.add(loc.toVector());
			config.set("WurmStreetlights.Locations."+world.getName(), rawVectors);
			saveConfig();
		} else {
			System.out.println("[WurmStreetlights] The config data of "+world.getName()+" is corrupted - please restart the server!");
		}
	}
	
	public void removeLocation(Location loc) {
		World world = loc.getWorld();
		if(config.contains("WurmStreetlights.Locations."+world.getName())) {
			List<Vector> rawVectors = (List<Vector>) config.getList("WurmStreetlights.Locations."+world.getName());
			Vector v = loc.toVector();
			// Matching relies on Vector equality, which works because the listener passes block
			// locations with whole-number coordinates, the same form addLocation stored.
			if(rawVectors.contains(v)) rawVectors.remove(v);
			config.set("WurmStreetlights.Locations."+world.getName(), rawVectors);
			saveConfig();
		} else {
			System.out.println("[WurmStreetlights] The config data of "+world.getName()+" is corrupted - please restart the server!");
		}
	}
	
	public void setDaylightSensor(Location loc) {
		World world = loc.getWorld();
		config.set("WurmStreetlights.Daylight Sensor."+world.getName(), loc.toVector());
		saveConfig();
	}
	
	private void forceCreate(File file) {		
		if(!file.exists()) {
			try {
				file.createNewFile();
				System.out.println("[WurmStreetlights] Created new config file: "+file.getName());
			} catch (IOException e) {
				System.out.println("[WurmStreetlights] ERR - Could not create config file: "+file.getName());
				e.printStackTrace();
			}
		}
		
	}
	
	private void saveConfig() {
		try {
			config.save(configFile);
		} catch (IOException e) {
			System.out.println("[WurmStreetlights] ERR - Could not save config file: "+configFile.getName());
			e.printStackTrace();
		}	
	}
	
	public Map<World, List<Location>> getStreetlightLocations() {
		return streetlightLocations;
	}
	
	public List<Location> getStreetlightLocations(World world) {
		return streetlightLocations.get(world);
	}
	
	public Map<World,Location> getSensorLocations() {
		return daylightSensors;
	}
	
	public Location getSensorLocation(World world) {
		return daylightSensors.get(world);
	}
	
	public int getActivationLevel() {
		return activationLevel;
	}
	
	public int getDelay() {
		// Only values above 60 are replaced: 100 yields 3 with an error message, while 60 is
		// returned as is.
		if(delay > 60) {
			System.out.println("[WurmStreetlights] ERR - Your delay ("+delay+") is too long! It must be between 0 - 60 ticks (1 second = 20 ticks)");
			return 3;
		}
		return delay;
	}
	
	public static WurmStreetlightsConfigurationManager getManager() {
		return manager;
	}
	
}
