// Stand-in for the Bukkit API (stubs/): how a player interacts; the stand-in console only right-clicks blocks.
package org.bukkit.event.block;

public enum Action {
	RIGHT_CLICK_BLOCK
}
