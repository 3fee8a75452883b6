package com.gartetro.highroller;

import java.util.Random;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.entity.Player;

/**
 * A Game settles a duel entirely on construction: both constructors call logic(), so creating one
 * moves money.
 */
public class Game {
	Random rand = new Random();
	HighRoller plugin;

	private Player target;
	private Player player;
	private double bet;
	public Economy economy;
	private String loseMessage;
	private String winMessage;
	private String sameRoll;
	private String theyRolled;
	private String youRolled;
	private String keepBet;
	private boolean isTaxed;
	private double tax;

	// Constructor for player v player. Will create a game based on the given players and bet
	public Game(Player sender, double betAmount, Player originalSender, Economy eco, HighRoller pl) {
		this.target = sender;
		this.player = originalSender;
		this.bet = betAmount;
		this.economy = eco;
		this.plugin = pl;
		
		// Config Stuff
		this.loseMessage = plugin.getConfig().getString("Lose Message");
		this.theyRolled = plugin.getConfig().getString("They Rolled");
		this.winMessage = plugin.getConfig().getString("Win Message");
		this.youRolled = plugin.getConfig().getString("You Rolled");
		this.sameRoll = plugin.getConfig().getString("Same Roll");
		this.keepBet = plugin.getConfig().getString("Keep Bet");
		this.isTaxed = plugin.getConfig().getBoolean("Tax Enabled");
		this.tax = plugin.getConfig().getDouble("Tax Percentage");
		
		logic();
	}

	// Constructor for when a player has accepted a duel. Takes info from List<Challengers>
	public Game(Challengers challenger, Economy eco, HighRoller pl) {
		this.economy = eco;
		this.target = challenger.getTarget();
		this.player = challenger.getPlayer();
		this.bet = challenger.getBet();
		this.plugin = pl;
		
		// Config Stuff
		this.loseMessage = plugin.getConfig().getString("Lose Message");
		this.theyRolled = plugin.getConfig().getString("They Rolled");
		this.winMessage = plugin.getConfig().getString("Win Message");
		this.youRolled = plugin.getConfig().getString("You Rolled");
		this.sameRoll = plugin.getConfig().getString("Same Roll");
		this.keepBet = plugin.getConfig().getString("Keep Bet");
		this.isTaxed = plugin.getConfig().getBoolean("Tax Enabled");
		this.tax = plugin.getConfig().getDouble("Tax Percentage");
		
		logic();
	}
	
	public int roll() {
		return rand.nextInt(100) + 1; // +1 so rolls range from 1 to 100
	}

	public void logic() {
		// Both stakes are taken before rolling. Every outcome below deposits money back, either as
		// winnings or as refunds on a tie.
		economy.withdrawPlayer(player, bet); // Takes the money when the game starts
		economy.withdrawPlayer(target, bet); // Takes the money when the game starts
		int playerRoll = roll();
		int targetRoll = roll();
		/*
		 * Checks which roll is higher, gives the player who wins the money from
		 * the other. If its a draw it gives the money back
		 */
		if (playerRoll > targetRoll) {
			player.sendMessage(youRolled.replaceAll("&", "§") + " " + playerRoll + " " + winMessage.replaceAll("&", "§") + target.getName());
			target.sendMessage(loseMessage.replaceAll("&", "§") + " " + player.getName() + "! " + theyRolled.replaceAll("&", "§") + " " + playerRoll + " to your " + targetRoll + "!");
			economy.depositPlayer(player, getWinnings());
		}
		else if (targetRoll > playerRoll) {
			target.sendMessage(youRolled.replaceAll("&", "§") + " " + targetRoll + " " + winMessage.replaceAll("&", "§") + player.getName());
			player.sendMessage(loseMessage.replaceAll("&", "§") + " " + target.getName() + "! " + theyRolled.replaceAll("&", "§") + " " + targetRoll + " to your " + playerRoll + "!");
			economy.depositPlayer(target, getWinnings());
		}
		else if (targetRoll == playerRoll) {
			player.sendMessage(sameRoll.replaceAll("&", "§") + " " + target.getName() + "! " + keepBet.replaceAll("&", "§"));
			target.sendMessage(sameRoll.replaceAll("&", "§") + " " + player.getName() + "! " + keepBet.replaceAll("&", "§"));
			// A tie returns each bet unchanged, with no tax taken.
			economy.depositPlayer(player, bet);
			economy.depositPlayer(target, bet);
		}
	}
	
	// Calculates if there should be any tax applied to the winnings
	private double getWinnings () {
		double winnings;
		if (isTaxed) {
			// Tax is a percentage of the whole pot. For a bet of 100 and a tax of 5, the winner
			// gets 200 - 10 = 190, and the 10 is paid to no one.
			winnings = (bet * 2) - ((bet * 2) * (tax/100));
		}
		else {
			winnings = bet * 2;
		}
		
		return winnings;
	}
}
