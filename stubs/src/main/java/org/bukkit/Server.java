package org.bukkit;

import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;

/**
 * Stand-in for Bukkit's server, with only what the plug-in calls; stubs.StandInServer implements it.
 */
public interface Server {
	/**
	 * Returns the online player of that name, ignoring case, or null.
	 */
	Player getPlayer(String name);
	
	PluginManager getPluginManager();
	
	ServicesManager getServicesManager();
}
