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
	 * These same list objects are handed to every Commands instance.
	 */
	public List<Player> challenges = new ArrayList<Player>(); // List<Player> is a list of players who have outstanding challenges (to prevent people challenging infinitely to prevent spamming!)
	public List<Challengers> openChallengers = new ArrayList<Challengers>(); // Holds the info of each players/bet
	public List<String> cantInvite = new ArrayList<String>(); // Holds a list of players who wish to opt out of HighRoller
	private Economy economy; // Holds all the economy info
	private Vault vault; // The connection between Vault and the plugin
	private Boolean updateCheck; // Whether to check for updates on startup
	
	// On Enable - Handles all the startup stuff
	@Override
	public void onEnable() {
		PluginDescriptionFile pdfFile = this.getDescription();
		Logger logger = this.getLogger();
		logger.info(pdfFile.getName() + " has been enabled" + " (V." + pdfFile.getVersion() + ")");
		// This must run before registerCommands, since each Commands instance keeps the economy it
		// is given. If Vault or an economy provider is missing, economy stays null.
		getEconomy(); // Hooks into the economy
		// This runs before registerCommands because Commands reads its config values in its
		// constructor.
		registerConfig(); // Ensures any missing config info is updated accordingly
		registerCommands(); // Registers the commands with Bukkit
		
		// Check for an update if the config entry is true
		updateCheck = getConfig().getBoolean("Update Checker");
		// The plugin version must parse as a number, or enabling fails with NumberFormatException.
		double currentVersion = Double.parseDouble(pdfFile.getVersion());
		if (updateCheck == true)
		{
			// checkUpdate returns 0 on any failure, which is treated as no answer. The version is
			// fetched once, and that answer is compared and shown.
			double latestVersion = checkUpdate();
			if (latestVersion != 0)
			{
				if (currentVersion != latestVersion)
				{
					logger.info("There is a new update available! (V." + latestVersion + ")");
				}
				else if (currentVersion == latestVersion)
				{
					logger.info("You are on the current version!");
				}
			}
		}
	}

	// On Disable - Handles all the disabling stuff (Just general info displayed in console currently)
	@Override
	public void onDisable() {
		PluginDescriptionFile pdfFile = this.getDescription();
		Logger logger = this.getLogger();
		logger.info(pdfFile.getName() + " has been disabled" + " (V." + pdfFile.getVersion() + ")");
		logger.info("Thanks for using HighRoller!");
		saveDefaultConfig();
	}

	// Registers all the commands
	private void registerCommands() {
		// Each command gets its own Commands instance, all sharing these lists and this economy.
		this.getCommand("dice").setExecutor(new Commands(economy, this, challenges, openChallengers, cantInvite));
		this.getCommand("accept").setExecutor(new Commands(economy, this, challenges, openChallengers, cantInvite));
		this.getCommand("decline").setExecutor(new Commands(economy, this, challenges, openChallengers, cantInvite));
		this.getCommand("highroller").setExecutor(new Commands(economy, this, challenges, openChallengers, cantInvite));
		this.getCommand("declineall").setExecutor(new Commands(economy, this, challenges, openChallengers, cantInvite));
	}

	// Hooks into the registered economy provider through Vault
	public void getEconomy() {
		vault = (Vault) getServer().getPluginManager().getPlugin("Vault"); // Looks up the Vault plugin
		if (vault != null) {
			RegisteredServiceProvider<Economy> rsp = getServer().getServicesManager().getRegistration(Economy.class);
			if (rsp != null) {
				economy = rsp.getProvider();
				this.getLogger().info("[Debug] Economy Enabled.");
			} else if (rsp == null) {
				this.getLogger().info("[Debug] No economy plugin detected.");
			}
		}
	}
	
	// Registers the config settings, generating a new entry if one of the required fields are missing
	private void registerConfig() {
		this.getConfig().options().copyDefaults(true);
		saveDefaultConfig();
	}
	
	// Checks for an update
	public double checkUpdate ()
	{
		Logger logger = this.getLogger();
		HttpURLConnection con = null;
		try
		{
			con = (HttpURLConnection) new URL("http://www.highroller-updates.example/HighRollerVersion.txt").openConnection();
			con.setDoOutput(true);
			BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream()));
			String version = in.readLine();
			// readLine returns null on an empty response. The resulting exception is caught below
			// and yields 0.
			if (version.length() <= 7) // Only accept a short line, so an error page isn't parsed as a version
			{
				return Double.parseDouble(version);
			}
		}
		catch (Exception ex)
		{
			logger.info("Failed to check for an update.");
		}
		finally
		{
			// Closes the connection and its stream, whether the check succeeded or failed.
			if (con != null)
			{
				con.disconnect();
			}
		}
		// 0 signals that the check failed.
		return 0;
	}
}
