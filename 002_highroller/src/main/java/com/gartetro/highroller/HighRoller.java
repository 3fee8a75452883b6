/*
 * Plugin entry point that finds the Vault economy, writes the default config, gives each of the
 * five commands its own Commands executor, and can compare its version with a remote version file.
 * It owns the three lists of pending challenges and refusals, shared by reference with every
 * executor. getEconomy and registerConfig run before registerCommands because each Commands object
 * keeps the economy reference and reads the config in its constructor.
 */
package com.gartetro.highroller;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import net.milkbowl.vault.Vault;
import net.milkbowl.vault.economy.Economy;

import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;

public class HighRoller extends JavaPlugin {
	/**
	 * Public and mutable; Commands adds and removes entries in these same lists rather than
	 * copies.
	 */
	public List<Player> challenges = new ArrayList<Player>();
	public List<Challengers> openChallengers = new ArrayList<Challengers>();
	public List<String> cantInvite = new ArrayList<String>();
	private Economy economy;
	private Vault vault;
	private Boolean updateCheck;
	
	public void onEnable(){
		PluginDescriptionFile pdfFile = this.getDescription();
		Logger logger = this.getLogger();
		logger.info(pdfFile.getName() + " has been enabled (V." + pdfFile.getVersion() + ")");
		getEconomy();
		registerConfig();
		registerCommands();
		updateCheck = getConfig().getBoolean("Update Checker");
		// The version in the plugin description must parse as a double, such as 1.5; a value like
		// 1.2.3 throws here.
		double currentVersion = Double.parseDouble(pdfFile.getVersion());
		// A result of 0.0 means the check failed or the fetched line was rejected. The version is
		// fetched once, and that answer is compared and shown.
		double latestVersion = updateCheck ? checkUpdate() : 0.0;
		if(latestVersion != 0.0){
			// For example, 1.5 here and 1.6 fetched logs the update notice, while 1.6 and 1.6 logs
			// that the version is current.
			if(currentVersion != latestVersion){
				logger.info("There is a new update available! (V." + latestVersion + ")");
			} else if(currentVersion == latestVersion){
				logger.info("You are on the current version!");
			}
		} 
	}
	
	public void onDisable(){
		PluginDescriptionFile pdfFile = this.getDescription();
		Logger logger = this.getLogger();
		logger.info(pdfFile.getName() + " has been disabled (V." + pdfFile.getVersion() + ")");
		logger.info("Thanks for using HighRoller!");
		// saveDefaultConfig writes config.yml only when no file exists, so the file on disk is
		// left as it is.
		saveDefaultConfig();
	}
	
	private void registerCommands(){
		// Five executor objects are created, but they share the lists and economy, so their state
		// agrees.
		this.getCommand("dice").setExecutor(new Commands(economy, this, challenges, openChallengers, cantInvite));
		this.getCommand("accept").setExecutor(new Commands(economy, this, challenges, openChallengers, cantInvite));
		this.getCommand("decline").setExecutor(new Commands(economy, this, challenges, openChallengers, cantInvite));
		this.getCommand("highroller").setExecutor(new Commands(economy, this, challenges, openChallengers, cantInvite));
		this.getCommand("declineall").setExecutor(new Commands(economy, this, challenges, openChallengers, cantInvite));
	}
 
	public void getEconomy() {
		 // When Vault or an economy provider is missing, economy stays null and that null is what
		 // the executors receive.
		 vault = (Vault) this.getServer().getPluginManager().getPlugin("Vault");
		 if(vault != null){
			 RegisteredServiceProvider<Economy> rsp = getServer().getServicesManager().getRegistration(Economy.class);
			 if(rsp != null){
			 	economy = rsp.getProvider();
			 	getLogger().info("[Debug] Economy Enabled.");
			 } else if (rsp == null){
				 getLogger().info("[Debug] No economy plugin detected.");
			 }
		 }
		 
	}
	
	private void registerConfig(){
		// With copyDefaults on, keys missing from config.yml are filled from the bundled default
		// config when read.
		this.getConfig().options().copyDefaults(true);
		saveDefaultConfig();
	}	
	
	public double checkUpdate(){
		Logger logger = this.getLogger();
		HttpURLConnection con = null;
		try{
			URL versionTxt = new URL("http://updates.example/HighRollerVersion.txt");
			con = (HttpURLConnection) versionTxt.openConnection();
			con.setDoOutput(true);
			BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream()));
			// Only the first line of the response is used as the version.
			String version = in.readLine();
			// A first line longer than seven characters returns 0.0, the same value used for a
			// failed check, so onEnable logs nothing for it.
			if(version.length() <= 7){
				return Double.parseDouble(version);
			} else {
				return 0.0;
			}
		} catch (Exception ex) {
			logger.info("Failed to check for an update.");
			return 0.0;
		} finally {
			// Closes the connection and its stream, whether the check succeeded or failed.
			if(con != null){
				con.disconnect();
			}
		}
	}
}
