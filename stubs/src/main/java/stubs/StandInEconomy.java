package stubs;

import java.util.HashMap;
import java.util.Map;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.entity.Player;

/**
 * Stand-in for an economy plug-in: keeps each player's balance in memory, by name.
 */
public class StandInEconomy implements Economy {
	private final Map<String, Double> balances = new HashMap<String, Double>();
	
	public void setBalance(Player player, double amount) {
		balances.put(player.getName(), amount);
	}
	
	@Override
	public double getBalance(Player player) {
		return balances.getOrDefault(player.getName(), 0.0);
	}
	
	@Override
	public boolean has(Player player, double amount) {
		return getBalance(player) >= amount;
	}
	
	@Override
	public void withdrawPlayer(Player player, double amount) {
		// Never refuses: the balance may go negative, and no EconomyResponse comes back as from
		// Vault's withdrawPlayer.
		setBalance(player, getBalance(player) - amount);
	}
	
	@Override
	public void depositPlayer(Player player, double amount) {
		setBalance(player, getBalance(player) + amount);
	}
}
