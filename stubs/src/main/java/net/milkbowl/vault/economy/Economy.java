package net.milkbowl.vault.economy;

import org.bukkit.entity.Player;

/**
 * Stand-in for Vault's economy service, with only what the plug-in calls.
 */
public interface Economy {
	double getBalance(Player player);
	
	boolean has(Player player, double amount);
	
	void withdrawPlayer(Player player, double amount);
	
	void depositPlayer(Player player, double amount);
}
