package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.Map;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.PluginDescriptionFile;
import org.yaml.snakeyaml.Yaml;

/**
 * Stand-in for Bukkit's base class of a plug-in, with only what the plug-in calls. The server hands
 * it its state through init before onEnable.
 */
public abstract class JavaPlugin {
	private Server server;
	private PluginDescriptionFile description;
	private File dataFolder;
	private Map<String, Command> commands;
	private Logger logger;
	private FileConfiguration config;
	
	public final void init(Server runningServer, PluginDescriptionFile pluginDescription, File pluginFolder, Map<String, Command> pluginCommands, Logger pluginLogger) {
		this.server = runningServer;
		this.description = pluginDescription;
		this.dataFolder = pluginFolder;
		this.commands = pluginCommands;
		this.logger = pluginLogger;
	}
	
	public void onEnable() {
	}
	
	public void onDisable() {
	}
	
	public Server getServer() {
		return server;
	}
	
	public PluginDescriptionFile getDescription() {
		return description;
	}
	
	public Logger getLogger() {
		return logger;
	}
	
	public Command getCommand(String name) {
		return commands.get(name.toLowerCase());
	}
	
	/**
	 * Reads plugins/NAME/config.yml once; a key missing there falls back to the jar's config.yml.
	 */
	public FileConfiguration getConfig() {
		if (config == null) {
			try (InputStream defaults = getClass().getClassLoader().getResourceAsStream("config.yml")) {
				File file = new File(dataFolder, "config.yml");
				Map<String, Object> values = file.exists() ? new Yaml().load(Files.readString(file.toPath())) : null;
				config = new FileConfiguration(values, defaults == null ? null : new Yaml().load(defaults));
			} catch (IOException ex) {
				throw new UncheckedIOException(ex);
			}
		}
		return config;
	}
	
	/**
	 * Writes the jar's config.yml to the data folder, only when no config.yml is there yet.
	 */
	public void saveDefaultConfig() {
		File file = new File(dataFolder, "config.yml");
		if (!file.exists()) {
			try (InputStream defaults = getClass().getClassLoader().getResourceAsStream("config.yml")) {
				dataFolder.mkdirs();
				Files.copy(defaults, file.toPath());
			} catch (IOException ex) {
				throw new UncheckedIOException(ex);
			}
		}
	}
}
