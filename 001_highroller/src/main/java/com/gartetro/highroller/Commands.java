/*
 * Handles the /highroller, /dice, /accept, /decline and /declineall commands, branching on command
 * name and argument count inside one onCommand. A /dice challenge passes target, bet, opt-out,
 * restriction, self and balance checks, then appends the target to challenges and a Challengers
 * record to openChallengers at the same index. /accept and /decline find the record through that
 * index and remove both entries together. /declineall toggles the sender's name in cantInvite,
 * which /dice consults. Messages come from config strings read once in the constructor, with &
 * turned into § format codes.
 */
package com.gartetro.highroller;

import java.util.List;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class Commands implements CommandExecutor {
	/**
	 * Target players with a pending challenge; parallel to openChallengers, so index i in both
	 * lists describes the same challenge.
	 */
	private List<Player> challenges;
	private List<Challengers> openChallengers;
	/**
	 * Names, not Player objects, of players who opted out through /declineall.
	 */
	private List<String> cantInvite;
	/**
	 * Overwritten by each /accept or /decline with the challenger of the entry being handled.
	 */
	Player originalSender;
	/**
	 * Set to the sender at the start of every onCommand call, so its value only holds for the
	 * current call.
	 */
	private Player player;
	private Economy economy;
	private HighRoller plugin;
	
	// Config Stuff
	private Boolean betRestrictions;
	/**
	 * Inclusive bounds, applied only when betRestrictions is true.
	 */
	private double minBet;
	private double maxBet;
	private String errorMessages;
	private String usage;
	private String betAmount;
	private String targetPlayer;
	private String highrollerUsage;
	private String description;
	private String invalidParameters;
	private String playingAgainstSelf;
	private String pendingInvite;
	private String decliningInvites;
	private String declineInvites; // Part of the /declineall command - acceptInvites
	private String acceptInvites; // Part of the /declineall command - declineInvites
	private String restrictions;
	private String challengeSent;
	private String challengeReceived;
	private String howTo;
	private String notEnoughMoney;
	private String offlinePlayer;
	private String gameAccepted;
	private String gameDeclined;
	
	/**
	 * Stores the caller's lists by reference, so additions and removals here are seen by every
	 * holder of the same lists; config values are read once here, so later config changes do not
	 * reach this instance.
	 */
	public Commands(Economy eco, HighRoller pl, List<Player> challengesList, List<Challengers> openChallengersList, List<String> cantInviteList) {
		this.economy = eco;
		this.plugin = pl;
		this.challenges = challengesList;
		this.openChallengers = openChallengersList;
		this.cantInvite = cantInviteList;
		
		// Config stuff.
		this.betRestrictions = plugin.getConfig().getBoolean("Bet Restrictions");
		this.minBet = plugin.getConfig().getDouble("Minimum Bet");
		this.maxBet = plugin.getConfig().getDouble("Maximum Bet");
		this.errorMessages = plugin.getConfig().getString("Error Messages");
		this.usage = plugin.getConfig().getString("Usage Command.Usage");
		this.highrollerUsage = plugin.getConfig().getString("Usage Command.Highroller");
		this.betAmount = plugin.getConfig().getString("Usage Command.Bet Amount");
		this.targetPlayer = plugin.getConfig().getString("Usage Command.Player Name");
		this.description = plugin.getConfig().getString("Usage Command.Description");
		this.invalidParameters = plugin.getConfig().getString("Invalid Parameters");
		this.playingAgainstSelf = plugin.getConfig().getString("Playing Against Self");
		this.pendingInvite = plugin.getConfig().getString("Pending Invite");
		this.decliningInvites = plugin.getConfig().getString("Declining Invites");
		this.notEnoughMoney = plugin.getConfig().getString("Not Enough Money");
		this.offlinePlayer = plugin.getConfig().getString("Offline Player");
		this.restrictions = plugin.getConfig().getString("Restrictions");
		this.challengeSent = plugin.getConfig().getString("Challenge Sent");
		this.challengeReceived = plugin.getConfig().getString("Challenge Received");
		this.howTo = plugin.getConfig().getString("How To");
		this.gameAccepted = plugin.getConfig().getString("Game Accepted");
		this.gameDeclined = plugin.getConfig().getString("Game Declined");
		this.declineInvites = plugin.getConfig().getString("Decline Invites");
		this.acceptInvites = plugin.getConfig().getString("Accept Invites");
	}
	
	/**
	 * Returns true whenever a branch handles the command; a sender without highroller.play on
	 * /highroller or /dice skips those branches and falls through to the later name checks.
	 */
	@Override
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		// Every branch needs a Player for economy lookups and messages, so other senders are
		// stopped here.
		if (!(sender instanceof Player)) {
			sender.sendMessage("You must be a player to use this command!");
			return true;
		}
		
		player = (Player) sender;
		
		// Help Command
		if (command.getName().equalsIgnoreCase("highroller") && args.length == 0){
			if (player.hasPermission("highroller.play")) {
				// /highroller and /dice with no arguments print the same help text.
				player.sendMessage((usage + " " + highrollerUsage + " " + targetPlayer + " " + betAmount).replaceAll("&", "§"));
				player.sendMessage(description.replaceAll("&", "§"));
				return true;
			}
		}
		
		// Help Command
		if (command.getName().equalsIgnoreCase("dice") && args.length == 0) {
			if (player.hasPermission("highroller.play")) {
				player.sendMessage((usage + " " + highrollerUsage + " " + targetPlayer + " " + betAmount).replaceAll("&", "§"));
				player.sendMessage(description.replaceAll("&", "§"));
				return true;
			}
		}
		
		// Invalid parameters
		if (command.getName().equalsIgnoreCase("dice") && args.length == 1) {
			if (player.hasPermission("highroller.play")) {
				player.sendMessage(errorMessages.replaceAll("&", "§") + ": " + invalidParameters.replaceAll("&", "§"));
				return true;
			}
		}
		
		if (command.getName().equalsIgnoreCase("dice") && args.length == 2) {
			if (player.hasPermission("highroller.play")) {
				Player target;
				
				
				// getPlayer gives null when no online player matches the name, so the null test
				// runs first and isOnline is never called on null.
				if (Bukkit.getPlayer(args[0]) == null || !Bukkit.getPlayer(args[0]).isOnline()) {
					player.sendMessage(errorMessages.replaceAll("&", "§") + ": " + offlinePlayer);
					return true;
				}
				
				target = plugin.getServer().getPlayer(args[0]);
				// parseDouble accepts "NaN" and "Infinity", hence the check below. Text that is
				// not a number is reported as invalid parameters.
				double bet;
				try {
					bet = Double.parseDouble(args[1]);
				} catch (NumberFormatException ex) {
					player.sendMessage(errorMessages.replaceAll("&", "§") + ": " + invalidParameters.replaceAll("&", "§"));
					return true;
				}
				
				// Check the bet is a real, non-negative amount
				if (Double.isNaN(bet) || Double.isInfinite(bet) || bet < 0) {
					player.sendMessage(errorMessages.replaceAll("&", "§") + ": " + invalidParameters.replaceAll("&", "§"));
					return true;
				}
				
				// Check if the target player has opted out of duels
				if (cantInvite.contains(target.getName()))
				{
					player.sendMessage(errorMessages.replaceAll("&", "§") + ": " + target.getName() + " " + decliningInvites.replaceAll("&", "§"));
					return true;
				}
				
				/* Restrictions */
				// Check if the value is too small or too big
				if (betRestrictions == true && (bet > maxBet || bet < minBet)) {
					// Example: with Minimum Bet 10 and Maximum Bet 1000, a bet of 5 or 1500 gets
					// here and the message ends with "10.0 - 1000.0"; a bet of exactly 10 or 1000
					// passes.
					player.sendMessage(errorMessages.replaceAll("&", "§") + ": " + restrictions.replaceAll("&", "§") + " " + minBet + " - " + maxBet);
					return true;
				}

				
				// Check if the player is challenging himself
				if (target == player) {
					player.sendMessage(errorMessages.replaceAll("&", "§") + ": " + playingAgainstSelf.replaceAll("&", "§"));
					return true;
				}
				
				// Checks if a pending duel with the player already exists
				if (challenges.contains(target)) {
					// Only one pending challenge per target is allowed, which keeps indexOf on
					// challenges unambiguous for /accept and /decline.
					player.sendMessage(errorMessages.replaceAll("&", "§") + ": " + target.getName() + " " + pendingInvite.replaceAll("&", "§"));
					return true;
				}
					
				// Check both players have the required funds, then send the challenge.
				else if (economy.getBalance(player) >= bet && economy.getBalance(target) >= bet){
						player.sendMessage(challengeSent.replaceAll("&", "§") + " " + target.getName() + "!");
						target.sendMessage(ChatColor.GREEN + player.getName() + " " + challengeReceived.replaceAll("&", "§") + bet + "!");
						target.sendMessage(howTo.replaceAll("&", "§"));
						// Each list gets one entry here, keeping their indexes aligned; adding to
						// only one would make /accept pair a target with another player's bet.
						challenges.add(target);
						openChallengers.add(new Challengers(player, bet));
						return true;
				}
				
				// Error Messages
				else if (economy.getBalance(player) < bet) {
					player.sendMessage(errorMessages.replaceAll("&", "§") + ": " + notEnoughMoney.replaceAll("&", "§") );
					return true;
				}
				else if (economy.getBalance(target) < bet) {
					player.sendMessage(errorMessages.replaceAll("&", "§") + ": " + notEnoughMoney.replaceAll("&", "§") );
					return true;
				}
				}
		}
		
		// Accept Logic
		if (command.getName().equalsIgnoreCase("accept")) {
			if (player.hasPermission("highroller.play")) {
				if (!challenges.contains(player)) {
					player.sendMessage(errorMessages.replaceAll("&", "§") + ": Nobody has challenged you!");
					return true;
				}
				
				// The target's index in challenges locates its Challengers record in
				// openChallengers.
				int location = challenges.indexOf(player);
				Challengers challenger = openChallengers.get(location);
				// Game reads both players from the record, so the accepting player must be stored
				// on it before the game is built.
				challenger.setTarget(player);
				originalSender = challenger.getPlayer();
				
				// First checks if the player who sent the challenge still has the money first of all, then if the player who accepted has the money.
				if (!economy.has(originalSender, challenger.getBet())) {
					originalSender.sendMessage(errorMessages.replaceAll("&", "§") + ": Where did the money for the bet go? (" + challenger.getBet() + ")");
					player.sendMessage(originalSender.getName() + "Already lost their bet money!");
					// Both lists drop the same int index, so they stay aligned after removal.
					challenges.remove(location);
					openChallengers.remove(location);
					return true;
				}
				else if(economy.has(player, challenger.getBet())){
					originalSender.sendMessage(ChatColor.GREEN + player.getName() + " " + gameAccepted.replaceAll("&", "§"));
					// Constructing Game runs the whole round at once: it withdraws both bets,
					// rolls 1 to 100 for each player and pays the winner or refunds a tie.
					new Game(challenger, economy, plugin);
					challenges.remove(location);
					openChallengers.remove(location);
					return true;
				}
				else
				{
					// The challenge is not removed on this path, so the target can still /accept
					// or /decline it later.
					player.sendMessage(errorMessages.replaceAll("&", "§") + ": You don't have enough money for this! (" + challenger.getBet() + ")");
					originalSender.sendMessage(errorMessages.replaceAll("&", "§") + ": " + player.getName() + " didn't have enough money!");
					return true;
				}
			}
		}
		
		// Decline Logic
		if (command.getName().equalsIgnoreCase("decline")) {
			// Declining removes the pair from both lists at the same index and tells both players;
			// no money has moved at this point.
			if (challenges.contains(player)) {
				int location = challenges.indexOf(player);
				Challengers challenger = openChallengers.get(location);
				originalSender = challenger.getPlayer();
				player.sendMessage(gameDeclined.replaceAll("&", "§"));
				originalSender.sendMessage(gameDeclined.replaceAll("&", "§"));
				challenges.remove(location);
				openChallengers.remove(location);
				return true;
			}
			else
			{
				player.sendMessage(errorMessages.replaceAll("&", "§") + ": Nobody has challenged you!");
				return true;
			}
		}
		
		// Declineall command
		if (command.getName().equalsIgnoreCase("declineall")) {
			// Each call flips the opt-out state: a listed name is removed, an unlisted one added,
			// keyed by name to match the target.getName() lookup in /dice.
			if (cantInvite.contains(player.getName()))
			{
				cantInvite.remove(player.getName());
				player.sendMessage(acceptInvites.replaceAll("&", "§"));
				return true;
			}
			else
			{
				cantInvite.add(player.getName());
				player.sendMessage(declineInvites.replaceAll("&", "§"));
				return true;
			}
		}
		// Reached when no branch handled the command, for example /dice with three arguments or
		// /highroller without highroller.play; Bukkit then shows the command's usage text.
		return false;
	}
}
