/*
 * Keeps streetlights.yml in the plugin's data folder: it creates the file if absent, adds
 * defaults, and turns the stored vectors into per-world maps of sensor and lamp locations. The
 * constructor runs these steps in order, then fills the maps through updateDatabase. Later edits
 * through addLocation, removeLocation and setDaylightSensor write only to the YAML and save the
 * file at once. Those edits leave the maps untouched until updateDatabase runs again. Activation
 * level and delay are read once, at construction.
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

public class WurmStreetlightsConfigurationManager
{
	/**
	 * Set by the constructor and handed out by getManager.
	 */
	private static WurmStreetlightsConfigurationManager manager;
	
	private File configFile;
	private FileConfiguration config;
	private Map<World, List<Location>> streetlightLocations;
	private Map<World, Location> daylightSensors;
	private int activationLevel;
	private int delay;
	
	public WurmStreetlightsConfigurationManager()
	{
		this.streetlightLocations = new HashMap<World, List<Location>>();
		this.daylightSensors = new HashMap<World, Location>();
		
		manager = this;
		WurmStreetlights.getPlugin().getDataFolder().mkdirs();
		configFile = new File(WurmStreetlights.getPlugin().getDataFolder(), "streetlights.yml");
		// An empty file is created first, so the load and the default save below have a file to
		// work on.
		forceCreate(configFile);
		try
		{
			config = YamlConfiguration.loadConfiguration(configFile);
			handleDefaultValues(configFile);
		}
		catch (Exception e)
		{
			System.out.println("[WurmStreetlights] ERR - The config file is corrupt! Please find the issue or delete it to create a new default file!");
			e.printStackTrace();
		}
		// Read after the defaults are registered, so a file without these keys yields 7 and 3.
		activationLevel = config.getInt("WurmStreetlights.General.Activate at level");
		delay = config.getInt("WurmStreetlights.General.Delay");
		updateDatabase();
	}
	
	private void handleDefaultValues(File file)
	{
		config.addDefault("WurmStreetlights.General.Activate at level", 7);
		config.addDefault("WurmStreetlights.General.Delay", 3);
		for (World world : WurmStreetlights.getPlugin().getServer().getWorlds())
		{
			// Every world loaded at startup gets a sensor at 0,0,0 and an empty lamp list.
			// copyDefaults writes these to the file, so the keys checked in addLocation exist.
			config.addDefault("WurmStreetlights.Daylight Sensor." + world.getName(), new Vector(0,0,0));
			config.addDefault("WurmStreetlights.Locations." + world.getName(), new ArrayList<Vector>());
		}
		// Only missing keys take their default values when the file is saved; values already in
		// the file stay as they are.
		config.options().copyDefaults(true);
		try
		{ 
			config.save(file);
		}
		catch (IOException e)
		{
			System.out.println("[WurmStreetlights] ERR - Could not save defaults of file " + file.getName());
			e.printStackTrace();
		}
	}
	
	/**
	 * Rebuilds both maps from the YAML for every loaded world. A world is listed only if it has
	 * both a lamp key and a sensor key. Because of the defaults, a world present at startup has a
	 * sensor at 0,0,0 until one is registered. An exception stops the scan, leaving only the
	 * worlds handled so far in the maps.
	 */
	public void updateDatabase()
	{
		streetlightLocations.clear();
		daylightSensors.clear();
		try
		{
			for (World world : Bukkit.getWorlds())
			{
				if (config.contains("WurmStreetlights.Locations." + world.getName()))
				{
					if (config.contains("WurmStreetlights.Daylight Sensor." + world.getName()))
					{
						Vector vector = config.getVector("WurmStreetlights.Daylight Sensor." + world.getName());
						Location daylight = vector.toLocation(world);
						daylightSensors.put(world, daylight);
					
					
						List<Vector> rawVectors = (List<Vector>) config.getList("WurmStreetlights.Locations." + world.getName());
						List<Location> locationsOfThisWorld = new ArrayList<Location>();
						for (Vector v : rawVectors)
						{
							// Coordinates are floored to block values, so each stored vector maps
							// back to the block it was saved from.
							Location loc = new Location(world, v.getBlockX(), v.getBlockY(), v.getBlockZ());
							locationsOfThisWorld.add(loc);
						}
						streetlightLocations.put(world, locationsOfThisWorld);
						System.out.println("[WurmStreetlights] Listed " + rawVectors.size() + " lights in " + world.getName());
					}
					else
					{
						System.out.println("[WurmStreetlights] No daylight sensor set up for " + world.getName() + "! Streetlights won't activate!");
					}
				}
			}
		}
		catch (Exception e)
		{
			System.out.println("[WurmStreetlights] ERR - Could not list all streetlights");
			e.printStackTrace();
		}
	}
	
	/**
	 * Appends without a duplicate check; the listener checks its in-memory list before calling
	 * this. A world with no lamp key, such as one loaded after startup, is only reported.
	 */
	public void addLocation(Location loc)
	{
		World world = loc.getWorld();
		if (config.contains("WurmStreetlights.Locations." + world.getName()))
		{
			List<Vector> rawVectors = (List<Vector>) config.getList("WurmStreetlights.Locations." + world.getName());
			rawVectors.add(loc.toVector());
			config.set("WurmStreetlights.Locations." + world.getName(), rawVectors);
			saveConfig();
		}
		else
		{
			System.out.println("[WurmStreetlights] The config data of "+ world.getName() +" is corrupted - please restart the server!");
		}
	}
	
	/**
	 * Removal relies on Vector equality. The stored vector and the given one both come from block
	 * locations, so the same block matches. The list is written back and saved even when nothing
	 * was removed.
	 */
	public void removeLocation(Location loc)
	{
		World world = loc.getWorld();
		if (config.contains("WurmStreetlights.Locations." + world.getName()))
		{
			List<Vector> rawVectors = (List<Vector>) config.getList("WurmStreetlights.Locations." + world.getName());
			Vector v = loc.toVector();
			if (rawVectors.contains(v))
			{
				rawVectors.remove(v);
			}
			config.set("WurmStreetlights.Locations." + world.getName(), rawVectors);
			saveConfig();
		}
		else
		{
			System.out.println("[WurmStreetlights] The config data of "+ world.getName() +" is corrupted - please restart the server!");
		}	
	}
	
	/**
	 * Writes the sensor even for a world without a lamp key. The in-memory sensor map changes only
	 * on the next updateDatabase.
	 */
	public void setDaylightSensor(Location loc)
	{
		World world = loc.getWorld();
		config.set("WurmStreetlights.Daylight Sensor." + world.getName(), loc.toVector());
		saveConfig();
	}
	
	private void forceCreate(File file)
	{
		if (!file.exists())
		{
			try
			{
				file.createNewFile();
				System.out.println("[WurmStreetlights] Created config file: streetlights.yml");
			}
			catch (IOException e)
			{
				System.out.println("[WurmStreetlights] ERR - Could not create config file: streetlights.yml");
				e.printStackTrace();	
			}
		}
	}
	
	private void saveConfig()
	{
		try
		{
			config.save(configFile);
		}
		catch (IOException e)
		{
			System.out.println("[WurmStreetlights] ERR - Could not save config file: streetlights.yml");
			e.printStackTrace();
		}
	}
	
	public Map<World, List<Location>> getStreetlightLocations()
	{
		return streetlightLocations;
	}
	
	public List<Location> getStreetlightLocations(World world)
	{
		return streetlightLocations.get(world);
	}
	
	public Map<World, Location> getSensorLocations()
	{
		return daylightSensors;
	}
	
	public Location getSensorLocation(World world)
	{
		return daylightSensors.get(world);
	}
	
	public int getActivationLevel()
	{
		return activationLevel;
	}
	
	/**
	 * Accepts 1 to 60 ticks; any other value, such as 0 or 100, is logged and replaced by 3.
	 */
	public int getDelay()
	{
		if (delay >= 1 && delay <= 60)
		{
			return delay;
		}
		else
		{
			System.out.println("[WurmStreetlights] ERR - Your delay (" + delay + ") is too short / too long! It must be between 1 - 60 ticks (1 second = 20 ticks)");
			return 3;
		}
	}

	public static WurmStreetlightsConfigurationManager getManager() {
		return manager;
	}
}
