/*
 * Handles the five game commands for players: it shows usage, sends a dice challenge with a bet,
 * accepts or declines a pending challenge, and toggles whether a player refuses challenges.
 * Pending challenges live in two parallel lists shared with the plugin: challenges holds each
 * challenged player and openChallengers the matching Challengers at the same index, so every add
 * and remove below touches both lists together. Accepting looks up that pair by the accepting
 * player's index, rechecks both balances and starts a Game, which settles the bet at once. Message
 * texts and bet limits are read from the config once, in the constructor.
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

public class Commands implements CommandExecutor{
	/**
	 * Challenged players, in step with openChallengers: entry i here is the target of the
	 * Challengers at index i there.
	 */
	private List<Player> challenges;
	private List<Challengers> openChallengers;
	/**
	 * Player names, not Player objects, of those who turned challenges off with declineall; a dice
	 * challenge to any of them is refused.
	 */
	private List<String> cantInvite;
	private Economy economy;
	private HighRoller plugin;
	/**
	 * Only gates the maximum; the minimum bet below is enforced whether or not this is true.
	 */
	private Boolean betRestrictions;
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
	private String declineInvites;
	private String acceptInvites;
	private String restrictions;
	private String challengeSent;
	private String challengeReceived;
	private String howTo;
	private String notEnoughMoney;
	private String offlinePlayer;
	private String gameAccepted;
	private String gameDeclined;
	
	/**
	 * The three lists are stored as given, and HighRoller passes the same three to each of its
	 * executors, so a challenge made through one command's executor is seen by the others. Config
	 * values are read only here, so later config edits do not reach an existing executor.
	 */
	public Commands(Economy eco, HighRoller pl, List<Player> challengesList, List<Challengers> openChallengersList, List<String> cantInviteList){
		economy = eco;
		plugin = pl;
		challenges = challengesList;
		openChallengers = openChallengersList;
		cantInvite = cantInviteList;
		betRestrictions = plugin.getConfig().getBoolean("Bet Restrictions");
		minBet = plugin.getConfig().getDouble("Minimum Bet");
		maxBet = plugin.getConfig().getDouble("Maximum Bet");
		errorMessages = plugin.getConfig().getString("Error Messages");
		usage = plugin.getConfig().getString("Usage Command.Usage");
		highrollerUsage = plugin.getConfig().getString("Usage Command.Highroller");
		betAmount = plugin.getConfig().getString("Usage Command.Bet Amount");
		targetPlayer = plugin.getConfig().getString("Usage Command.Player Name");
		description = plugin.getConfig().getString("Usage Command.Description");
		invalidParameters = plugin.getConfig().getString("Invalid Parameters");
		playingAgainstSelf = plugin.getConfig().getString("Playing Against Self");
		pendingInvite = plugin.getConfig().getString("Pending Invite");
		decliningInvites = plugin.getConfig().getString("Declining Invites");
		notEnoughMoney = plugin.getConfig().getString("Not Enough Money");
		offlinePlayer = plugin.getConfig().getString("Offline Player");
		restrictions = plugin.getConfig().getString("Restrictions");
		challengeSent = plugin.getConfig().getString("Challenge Sent");
		challengeReceived = plugin.getConfig().getString("Challenge Received");
		howTo = plugin.getConfig().getString("How To");
		gameAccepted = plugin.getConfig().getString("Game Accepted");
		gameDeclined = plugin.getConfig().getString("Game Declined");
		declineInvites = plugin.getConfig().getString("Decline Invites");
		acceptInvites = plugin.getConfig().getString("Accept Invites");
	}
	
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		// Console and command-block senders have no balance or chat identity in the game, so they
		// are stopped before the cast.
		if (!(sender instanceof Player)){
			sender.sendMessage("You must be a player to use this command!");
			return true;
		}
		Player player = (Player) sender;
		
		// Each branch also requires highroller.play; without it the checks fall through to the
		// final return false.
		if(command.getName().equalsIgnoreCase("highroller") && args.length == 0 && player.hasPermission("highroller.play")){
			player.sendMessage((usage + " " + highrollerUsage + " " + targetPlayer + " " + betAmount).replaceAll("&", "§"));
			player.sendMessage(description.replaceAll("&", "§"));
			return true;
		}
		
		if(command.getName().equalsIgnoreCase("dice") && args.length == 0 && player.hasPermission("highroller.play")){
			player.sendMessage((usage + " " + highrollerUsage + " " + targetPlayer + " " + betAmount).replaceAll("&", "§"));
			player.sendMessage(description.replaceAll("&", "§"));
			return true;
		}
		
		// A single argument means either the player name or the bet is missing.
		if(command.getName().equalsIgnoreCase("dice") && args.length == 1 && player.hasPermission("highroller.play")){
			player.sendMessage(errorMessages.replaceAll("&", "§") + ": " + invalidParameters.replaceAll("&", "§"));
			return true;
		}
		
		// Three or more arguments match no branch and end at the final return false.
		if(command.getName().equalsIgnoreCase("dice") && args.length == 2 && player.hasPermission("highroller.play")){
			if(Bukkit.getPlayer(args[0]) == null || !(Bukkit.getPlayer(args[0]).isOnline())){
				player.sendMessage(errorMessages.replaceAll("&", "§") + ": " + offlinePlayer);
				return true;
			} else {
				Player target = plugin.getServer().getPlayer(args[0]);
				double bet;
				try {
					// Any decimal text parses, for example "12.5" gives a bet of 12.5; anything
					// else is reported as invalid parameters.
					bet = Double.parseDouble(args[1]);
				} catch (NumberFormatException ex) {
					player.sendMessage(errorMessages.replaceAll("&", "§") + ": " + invalidParameters.replaceAll("&", "§"));
					return true;
				}
				// The refusal list holds names, so the check uses the target's name rather than
				// the Player.
				if(cantInvite.contains(target.getName())){
					player.sendMessage(errorMessages.replaceAll("&", "§") + ": " + target.getName() + " " + decliningInvites.replaceAll("&", "§"));
					return true;
				}
				// With a minimum of 10 and a maximum of 1000, a bet of 5 is always refused, while
				// a bet of 5000 is refused only when restrictions are on.
				if((betRestrictions && bet > maxBet) || bet < minBet){
					player.sendMessage(errorMessages.replaceAll("&", "§") + ": " + restrictions.replaceAll("&", "§") + " " + minBet + " - " + maxBet);
					return true;
				}
				// Reference comparison works because the server hands out one Player object per
				// online player.
				if(target == player){
					player.sendMessage(errorMessages.replaceAll("&", "§") + ": " + playingAgainstSelf.replaceAll("&", "§"));
					return true;
				}
				// A target can hold only one pending challenge, which keeps indexOf in accept and
				// decline pointing at a single entry; a challenger can still have several outgoing
				// ones.
				if(challenges.contains(target)){
					player.sendMessage(errorMessages.replaceAll("&", "§") + ": " + target.getName() + " " + pendingInvite.replaceAll("&", "§"));
					return true;
				}
				// Both balances must cover the bet; a balance equal to the bet is enough, as in accept.
				if(economy.getBalance(player) >= bet && economy.getBalance(target) >= bet){
					player.sendMessage(challengeSent.replaceAll("&", "§") + " " + target.getName() + "!");
					target.sendMessage(ChatColor.GREEN + player.getName() + " " + challengeReceived.replaceAll("&", "§") + bet + "!");
					target.sendMessage(howTo.replaceAll("&", "§"));
					// Both adds go to the end of their lists, so the new target and its
					// Challengers share the same index.
					challenges.add(target);
					openChallengers.add(new Challengers(player, bet));
					return true;
				} else if (economy.getBalance(player) < bet){
					player.sendMessage(errorMessages.replaceAll("&", "§") + ": " + notEnoughMoney.replaceAll("&", "§"));
					return true;
				} else if (economy.getBalance(target) < bet) {
					player.sendMessage(errorMessages.replaceAll("&", "§") + ": " + notEnoughMoney.replaceAll("&", "§"));
					return true;
				}
			}
		}
		if(command.getName().equalsIgnoreCase("accept") && player.hasPermission("highroller.play")){
			if(!challenges.contains(player)){
				player.sendMessage(errorMessages.replaceAll("&", "§") + ": Nobody has challenged you!");
				return true;
			}
			// The one index is used for both lists, which relies on them staying aligned.
			int location = challenges.indexOf(player);
			Challengers challenger = openChallengers.get(location);
			// The target is set only on acceptance; Game reads it from this Challengers object.
			challenger.setTarget(player);
			Player originalSender = challenger.getPlayer();
			// Balances are rechecked because money may have moved since the challenge was sent;
			// when the challenger can no longer pay, the challenge is dropped.
			if(!economy.has(originalSender, challenger.getBet())){
				originalSender.sendMessage(errorMessages.replaceAll("&", "§") + ": Where did the money for the bet go? (" + challenger.getBet() + ")");
				player.sendMessage(originalSender.getName() + "Already lost their bet money!"); 
				// location is an int, so List.remove(int) removes by position, not by matching an
				// object.
				challenges.remove(location);
				openChallengers.remove(location);
				return true;
			}
			if(economy.has(player, challenger.getBet())){
				originalSender.sendMessage(ChatColor.GREEN + player.getName() + " " + gameAccepted.replaceAll("&", "§"));
				// The Game constructor plays the whole round, including withdrawals and payouts,
				// so no reference is kept.
				new Game(challenger, economy, plugin);
				challenges.remove(location);
				openChallengers.remove(location);
				return true;
			} else {
				// The challenge is not removed here, so the target can still accept later or
				// decline it.
				player.sendMessage(errorMessages.replaceAll("&", "§") + ": You don't have enough money for this! (" + challenger.getBet() + ")");
				originalSender.sendMessage(errorMessages.replaceAll("&", "§") + ": " + player.getName() + " didn't have enough money!");
				return true;
			}
		}
		
		// Unlike dice and accept, decline and declineall need no permission.
		if(command.getName().equalsIgnoreCase("decline")){
			if(challenges.contains(player)){
				int location = challenges.indexOf(player);
				Challengers challenger = openChallengers.get(location);
				Player originalSender = challenger.getPlayer();
				player.sendMessage(gameDeclined.replaceAll("&", "§"));
				originalSender.sendMessage(gameDeclined.replaceAll("&", "§"));
				challenges.remove(location);
				openChallengers.remove(location);
				return true;
			} else {
				player.sendMessage(errorMessages.replaceAll("&", "§") + ": Nobody has challenged you!");
				return true;
			}
		}
		
		// Each use flips the sender between refusing and accepting challenges; the list holds only
		// names that currently refuse.
		if(command.getName().equalsIgnoreCase("declineall")){
			if(cantInvite.contains(player.getName())){
				cantInvite.remove(player.getName());
				player.sendMessage(acceptInvites.replaceAll("&", "§"));
				return true;
			} else {
				cantInvite.add(player.getName());
				player.sendMessage(declineInvites.replaceAll("&", "§"));
				return true;
			}
		}
		// Returning false makes Bukkit show the command's usage text from the plugin description.
		return false;
	}
}
