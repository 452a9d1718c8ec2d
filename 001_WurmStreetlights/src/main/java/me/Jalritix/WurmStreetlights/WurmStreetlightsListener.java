/*
 * Lets players set up streetlights by right-clicking with a bowl. Clicking a redstone lamp toggles
 * it between registered and unregistered, and clicking a daylight detector makes it the sensor for
 * its world. Each change updates the action object's in-memory data first, then the YAML file
 * through the configuration manager.
 */
package me.Jalritix.WurmStreetlights;

import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.Effect;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class WurmStreetlightsListener implements Listener
{
	private JavaPlugin plugin;

	@EventHandler
	private void onLightRegister(PlayerInteractEvent e)
	{
		Player player = e.getPlayer();
		if (e.getAction() == Action.RIGHT_CLICK_BLOCK && e.getItem() != null && e.getItem().getType() == Material.BOWL && e.getClickedBlock() != null)
		{
			Block block = e.getClickedBlock();
			Location loc = block.getLocation();
			// Ops pass every permission check; other players need streetlights.register for lamps
			// and streetlights.sensor for detectors.
			if ((player.isOp() || player.hasPermission("streetlights.register")) && (block.getType() == Material.REDSTONE_LAMP_ON || block.getType() == Material.REDSTONE_LAMP_OFF))
			{
				// This is the action's live list, so adding or removing here takes effect on the
				// next switch without a reload.
				List<Location> locs = WurmStreetlightsAction.getAction().getStreetlightLocations(loc.getWorld());
				// Location equality covers world, coordinates, yaw and pitch. Block locations and
				// the ones built in updateDatabase both have zero yaw and pitch, so a registered
				// lamp matches.
				if (locs.contains(loc))
				{
					locs.remove(loc);
					WurmStreetlightsConfigurationManager.getManager().removeLocation(loc);
					player.sendMessage(WurmStreetlights.STREETLIGHTS + ChatColor.RED + "Removed lamp from streetlights!");
					loc.getWorld().playEffect(loc, Effect.CLICK2, 3);
				}
				else
				{
					locs.add(block.getLocation());
					WurmStreetlightsConfigurationManager.getManager().addLocation(loc);
					player.sendMessage(WurmStreetlights.STREETLIGHTS + ChatColor.GREEN + "Added lamp to streetlights!");
					loc.getWorld().playEffect(loc, Effect.CLICK1, 3);
				}
			}
			else if ((player.isOp() || player.hasPermission("streetlights.sensor")) && block.getType() == Material.DAYLIGHT_DETECTOR)
			{
				// The sensor goes into the action's map before the refresh below, which looks it
				// up there to read the new detector and switch the lamps at once.
				WurmStreetlightsAction.getAction().setSensorLocation(loc);
				WurmStreetlightsConfigurationManager.getManager().setDaylightSensor(loc);
				player.sendMessage(WurmStreetlights.STREETLIGHTS + ChatColor.GREEN + "Daylight detector registered for");
				player.sendMessage(WurmStreetlights.STREETLIGHTS + ChatColor.GREEN + "world " + ChatColor.YELLOW + loc.getWorld().getName());
				WurmStreetlightsAction.getAction().refreshStreetlightStatus(loc.getWorld());
			}
		}
	}
}
