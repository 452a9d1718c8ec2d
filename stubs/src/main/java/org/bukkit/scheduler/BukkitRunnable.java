// Stand-in for the Bukkit API (stubs/): a task that the stand-in server runs once, some ticks later.
package org.bukkit.scheduler;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

public abstract class BukkitRunnable implements Runnable {

	public void runTaskLater(JavaPlugin plugin, long delay) {
		Bukkit.getServer().runTaskLater(this, delay);
	}

	public void cancel() {
		Bukkit.getServer().cancelTask(this);
	}
}
