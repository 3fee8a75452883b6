package org.bukkit.entity;

import org.bukkit.command.CommandSender;

/**
 * Stand-in for a Bukkit player, with only what the plug-in calls.
 */
public interface Player extends CommandSender {
	String getName();
	
	boolean isOnline();
	
	boolean hasPermission(String permission);
}
