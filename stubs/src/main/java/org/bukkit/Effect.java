// Stand-in for the Bukkit API (stubs/): the effects the plug-in plays; the stand-in server prints them.
package org.bukkit;

public enum Effect {
	CLICK1, CLICK2, SMOKE, MOBSPAWNER_FLAMES
}
