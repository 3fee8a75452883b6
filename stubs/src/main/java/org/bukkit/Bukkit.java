package org.bukkit;

import org.bukkit.entity.Player;

/**
 * Stand-in for Bukkit's static access to the running server, with only what the plug-in calls.
 */
public final class Bukkit {
	private static Server server;
	
	public static void setServer(Server runningServer) {
		server = runningServer;
	}
	
	public static Player getPlayer(String name) {
		return server.getPlayer(name);
	}
}
