// Stand-in for the Bukkit API (stubs/): the item a player holds.
package org.bukkit.inventory;

import org.bukkit.Material;

public record ItemStack(Material type) {

	public Material getType() {
		return type;
	}
}
