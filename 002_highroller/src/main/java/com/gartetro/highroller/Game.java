/*
 * Plays one round of high roller between two players as soon as it is constructed. Both bets are
 * withdrawn, each player rolls 1 to 100, the higher roll is paid the doubled bet less an optional
 * tax, and a tie refunds both bets. Each constructor loads the same config messages and tax
 * settings and calls logic last, so every field is set before the round runs.
 */
package com.gartetro.highroller;

import java.util.Random;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.entity.Player;

public class Game {
	private Random rand = new Random();
	private HighRoller plugin;
	private Player target;
	private Player player;
	private double bet;
	private Economy economy;
	private String loseMessage;
	private String winMessage;
	private String sameRoll;
	private String theyRolled;
	private String youRolled;
	private String keepBet;
	private boolean isTaxed;
	private double tax;
	
	/**
	 * The first Player argument becomes the target and the third the challenging player, so
	 * argument order matters.
	 */
	public Game(Player sender, double betAmount, Player originalSender, Economy eco, HighRoller pl){
		target = sender;
		player = originalSender;
		bet = betAmount;
		economy = eco;
		plugin = pl;
		loseMessage = plugin.getConfig().getString("Lose Message");
		theyRolled = plugin.getConfig().getString("They Rolled");
		winMessage = plugin.getConfig().getString("Win Message");
		youRolled = plugin.getConfig().getString("You Rolled");
		sameRoll = plugin.getConfig().getString("Same Roll");
		keepBet = plugin.getConfig().getString("Keep Bet");
		isTaxed = plugin.getConfig().getBoolean("Tax Enabled");
		tax = plugin.getConfig().getDouble("Tax Percentage");
		logic();
	}
	
	/**
	 * challenger.getTarget() must already be set, as accept does before building a Game.
	 */
	public Game(Challengers challenger, Economy eco, HighRoller pl){
		economy = eco;
		target = challenger.getTarget();
		player = challenger.getPlayer();
		bet = challenger.getBet();
		plugin = pl;
		loseMessage = plugin.getConfig().getString("Lose Message");
		theyRolled = plugin.getConfig().getString("They Rolled");
		winMessage = plugin.getConfig().getString("Win Message");
		youRolled = plugin.getConfig().getString("You Rolled");
		sameRoll = plugin.getConfig().getString("Same Roll");
		keepBet = plugin.getConfig().getString("Keep Bet");
		isTaxed = plugin.getConfig().getBoolean("Tax Enabled");
		tax = plugin.getConfig().getDouble("Tax Percentage");
		logic();
	}
	
	private int roll(){
		// nextInt(100) gives 0 to 99, so adding 1 gives a roll from 1 to 100.
		return rand.nextInt(100) + 1;
	}
	
	private void logic() {
		// take bet from player
		// take bet from target
		economy.withdrawPlayer(player, bet);
		economy.withdrawPlayer(target, bet);
		
		int playerRoll = roll();
		int targetRoll = roll();

		// player is the challenger and target the one who accepted; only the winner is paid, since
		// both stakes were already withdrawn.
		if(playerRoll > targetRoll){
			// player rolls higher
			player.sendMessage(youRolled.replaceAll("&", "§") + " " + playerRoll + " " + winMessage.replaceAll("&", "§") + target.getName());
			target.sendMessage(loseMessage.replaceAll("&", "§") + " " + player.getName() + "! " + theyRolled.replaceAll("&", "§") + " " + playerRoll + " to your " + targetRoll + "!");
			economy.depositPlayer(player, getWinnings());
		} else if (targetRoll > playerRoll) {
			target.sendMessage(youRolled.replaceAll("&", "§") + " " + targetRoll + " " + winMessage.replaceAll("&", "§") + player.getName());
			player.sendMessage(loseMessage.replaceAll("&", "§") + " " + target.getName() + "! " + theyRolled.replaceAll("&", "§") + " " + targetRoll + " to your " + playerRoll + "!");
			economy.depositPlayer(target, getWinnings());
		} else if (targetRoll == playerRoll) {
			// same roll
			player.sendMessage(sameRoll.replaceAll("&", "§") + " " + target.getName() + "! " + keepBet.replaceAll("&", "§"));
			target.sendMessage(sameRoll.replaceAll("&", "§") + " " + player.getName() + "! " + keepBet.replaceAll("&", "§"));
			economy.depositPlayer(player, bet);
			economy.depositPlayer(target, bet);
		}
	}

	private double getWinnings() {
		//the winner gets 'bet x 2'; if isTaxed is true, the tax percentage is taken off that amount.
		double winnings;
		if(isTaxed){
			// A bet of 50 with a 10 percent tax gives 100 - 100 * 0.1 = 90 paid to the winner;
			// without tax it is 100.
			winnings = bet*2 - (bet*2) * (tax/100);
		}else {
			winnings = bet * 2;
		}
		
		return winnings;
	}

}
