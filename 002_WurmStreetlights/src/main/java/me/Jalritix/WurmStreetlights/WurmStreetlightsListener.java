/*
 * Lets permitted players register map objects by right-clicking a block while holding a bowl. On a
 * redstone lamp, lit or unlit, the click toggles the lamp in the action's list for that world and
 * in the config file. On a daylight detector, it makes that block the world's sensor, saves it,
 * and switches the lamps to match it at once. Both paths require the world to already be known to
 * the action, which a reload provides.
 */
package me.Jalritix.WurmStreetlights;

import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.Effect;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;

public class WurmStreetlightsListener implements Listener {

	@EventHandler
	private void onLightRegister(PlayerInteractEvent e) {
		Player player = e.getPlayer();
		if(e.getAction() == Action.RIGHT_CLICK_BLOCK && e.getItem() != null) {
			if(e.getItem().getType() == Material.BOWL && e.getClickedBlock() != null) {
				Block block = e.getClickedBlock();
				Location loc = block.getLocation();
				World world = loc.getWorld();				
				
				// The lamp and sensor checks are separate permission blocks; the block type
				// decides which one does anything.
				if(player.isOp() || player.hasPermission("streetlights.register")) {
				if((block.getType() == Material.REDSTONE_LAMP_ON)
						|| (block.getType() == Material.REDSTONE_LAMP_OFF)) {
					// handle streetlight registration
					if(WurmStreetlightsAction.getAction().containsStreetlightLocations(world)) {
						// This is the action's own list, so adding or removing here changes which
						// lamps the next switching pass uses without a reload.
						List<Location> locs = WurmStreetlightsAction.getAction().getStreetlightLocations(world);
						if(locs.contains(loc)) {
							locs.remove(loc);
							WurmStreetlightsConfigurationManager.getManager().removeLocation(loc);
							player.sendMessage(WurmStreetlights.STREETLIGHTS+ChatColor.RED+"Removed lamp from streetlights!");
							world.playEffect(loc, Effect.CLICK2, 3);
						} else {
							locs.add(block.getLocation());
							WurmStreetlightsConfigurationManager.getManager().addLocation(loc);
							player.sendMessage(WurmStreetlights.STREETLIGHTS+ChatColor.GREEN+"Added lamp to streetlights!");
							world.playEffect(loc, Effect.CLICK1, 3);
						}
					} else {
						player.sendMessage(WurmStreetlights.STREETLIGHTS+ChatColor.RED+"The world "+ChatColor.YELLOW+world.getName()+ChatColor.RED+" isn't listed yet. Use /lights reload first!");
					}
				}}
				
				
				if(player.isOp() || player.hasPermission("streetlights.sensor")) {
				if(block.getType() == Material.DAYLIGHT_DETECTOR) {
					// handle daylightsensor registration
					if(WurmStreetlightsAction.getAction().containsStreetlightLocations(world)) {
						// Cancelling the interaction stops the click from also acting on the
						// detector itself.
						e.setCancelled(true);
						WurmStreetlightsAction.getAction().setSensorLocation(loc);
						WurmStreetlightsConfigurationManager.getManager().setDaylightSensor(loc);
						player.sendMessage(WurmStreetlights.STREETLIGHTS+ChatColor.GREEN+"Daylight detector registered for "+ChatColor.YELLOW+world.getName());
						player.sendMessage(WurmStreetlights.STREETLIGHTS+ChatColor.GREEN+"Please ensure the sensor is still daylight mode!");
						// The refresh applies the new sensor's light level straight away rather
						// than waiting for its next redstone change.
						WurmStreetlightsAction.getAction().refreshStreetlightStatus(world);
					} else {
						player.sendMessage(WurmStreetlights.STREETLIGHTS+ChatColor.RED+"The world "+ChatColor.YELLOW+world.getName()+ChatColor.RED+" isn't listed yet. Use /lights reload first!");
					}
				}}
			}
		}
	}
	
	
}
