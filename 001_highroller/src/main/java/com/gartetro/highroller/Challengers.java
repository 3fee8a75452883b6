/*
 * Holds one pending dice challenge: the challenging player and bet set at creation, and the
 * accepting player set later through setTarget before Game reads all three.
 */
package com.gartetro.highroller;

import org.bukkit.entity.Player;

public class Challengers {
	
	private Player player;
	private double bet;
	
	// Constructor
	public Challengers(Player play, double betAmount) {
		this.player = play;
		this.bet = betAmount;
	}
	
	public Player getPlayer() {
		return this.player;
	}
	
	public double getBet() {
		return this.bet;
	}
	
	private Player target;
	
	public void setTarget(Player targetPlayer) {
		this.target = targetPlayer;
	}
	
	public Player getTarget() {
		return this.target;
	}
}
