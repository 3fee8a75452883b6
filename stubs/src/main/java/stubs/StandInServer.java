package stubs;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import net.milkbowl.vault.Vault;
import net.milkbowl.vault.economy.Economy;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

/**
 * Stand-in for a Bukkit server that runs one plug-in: it reads the plug-in's plugin.yml, gives it
 * Vault and an in-memory economy, registers its commands, enables it, then takes console lines:
 * "join NAME BALANCE", "quit NAME", "balance NAME", "NAME /COMMAND ARGS..." (a player runs a
 * command), "COMMAND ARGS..." (the console runs it) and "stop".
 */
public class StandInServer implements Server {
	private final File folder;
	private final ClassLoader loader;
	private final PrintStream out;
	private final Map<String, StandInPlayer> players = new HashMap<String, StandInPlayer>();
	private final Map<String, Command> commands = new HashMap<String, Command>();
	private final Set<String> defaultPermissions = new HashSet<String>();
	private final PluginManager pluginManager = new PluginManager();
	private final ServicesManager servicesManager = new ServicesManager();
	private final StandInEconomy economy = new StandInEconomy();
	private final CommandSender console;
	private JavaPlugin plugin;
	
	/**
	 * The plug-in's plugin.yml, config.yml and classes come from loader; its data folder is
	 * plugins/NAME/ under folder.
	 */
	public StandInServer(File workFolder, ClassLoader pluginLoader, PrintStream output) {
		this.folder = workFolder;
		this.loader = pluginLoader;
		this.out = output;
		this.console = output::println;
	}
	
	// Usage: java -jar stubs-1.0.jar PLUGIN.jar, in the folder that holds plugins/
	public static void main(String[] args) throws Exception {
		PrintStream out = new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8);
		URLClassLoader loader = new URLClassLoader(new URL[] { new File(args[0]).toURI().toURL() }, StandInServer.class.getClassLoader());
		StandInServer server = new StandInServer(new File("."), loader, out);
		server.enable();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		String line;
		while ((line = in.readLine()) != null && !line.trim().equals("stop")) {
			server.console(line);
		}
		server.disable();
	}
	
	@SuppressWarnings("unchecked")
	public void enable() throws Exception {
		Map<String, Object> description;
		try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
			description = new Yaml().load(in);
		}
		String name = String.valueOf(description.get("name"));
		Map<String, Map<String, Object>> pluginCommands = (Map<String, Map<String, Object>>) description.getOrDefault("commands", Map.of());
		for (Map.Entry<String, Map<String, Object>> entry : pluginCommands.entrySet()) {
			Object usage = entry.getValue() == null ? null : entry.getValue().get("usage");
			commands.put(entry.getKey().toLowerCase(), new Command(entry.getKey(), usage == null ? "" : usage.toString()));
		}
		Map<String, Map<String, Object>> permissions = (Map<String, Map<String, Object>>) description.getOrDefault("permissions", Map.of());
		for (Map.Entry<String, Map<String, Object>> entry : permissions.entrySet()) {
			// Only default: true grants a permission here, and players are never operators. So a
			// permission left at Bukkit's own default of op, or marked op, is never granted.
			if (entry.getValue() != null && Boolean.TRUE.equals(entry.getValue().get("default"))) {
				defaultPermissions.add(entry.getKey());
			}
		}
		
		Bukkit.setServer(this);
		pluginManager.register("Vault", new Vault());
		servicesManager.register(Economy.class, economy);
		plugin = (JavaPlugin) loader.loadClass(String.valueOf(description.get("main"))).getDeclaredConstructor().newInstance();
		plugin.init(this, new PluginDescriptionFile(name, String.valueOf(description.get("version"))), new File(folder, "plugins/" + name), commands, logger(name));
		pluginManager.register(name, plugin);
		plugin.onEnable();
	}
	
	public void disable() {
		plugin.onDisable();
	}
	
	/**
	 * Runs one console line.
	 */
	public void console(String line) {
		String[] words = line.trim().split("\\s+");
		StandInPlayer named = words.length == 2 ? players.get(words[1].toLowerCase()) : null;
		if (words[0].equals("join") && words.length == 3) {
			StandInPlayer joining = players.computeIfAbsent(words[1].toLowerCase(), key -> new StandInPlayer(words[1]));
			joining.online = true;
			economy.setBalance(joining, Double.parseDouble(words[2]));
			out.println(joining.getName() + " joined the game");
		} else if (words[0].equals("quit") && named != null && named.online) {
			named.online = false;
			out.println(words[1] + " left the game");
		} else if (words[0].equals("balance") && named != null) {
			out.println(words[1] + " has " + economy.getBalance(named));
		} else if (words.length > 1 && words[1].startsWith("/")) {
			Player player = getPlayer(words[0]);
			if (player == null) {
				out.println(words[0] + " is not online");
			} else {
				dispatch(player, words[1].substring(1), Arrays.copyOfRange(words, 2, words.length));
			}
		} else if (!words[0].isEmpty()) {
			dispatch(console, words[0], Arrays.copyOfRange(words, 1, words.length));
		}
	}
	
	private void dispatch(CommandSender sender, String label, String[] args) {
		Command command = commands.get(label.toLowerCase());
		if (command == null) {
			sender.sendMessage("Unknown command: " + label);
			return;
		}
		try {
			// If the plug-in never set an executor this throws a NullPointerException, reported
			// below as an internal error; Bukkit instead falls back to the plug-in's own
			// onCommand.
			if (!command.getExecutor().onCommand(sender, command, label, args)) {
				sender.sendMessage(command.getUsage().replace("<command>", label));
			}
		} catch (RuntimeException ex) {
			ex.printStackTrace(out);
			sender.sendMessage("An internal error occurred while running this command.");
		}
	}
	
	private Logger logger(String name) {
		Logger logger = Logger.getAnonymousLogger();
		logger.setUseParentHandlers(false);
		logger.addHandler(new Handler() {
			@Override
			public void publish(LogRecord record) {
				out.println("[" + record.getLevel() + "] [" + name + "] " + record.getMessage());
			}
			
			@Override
			public void flush() {
			}
			
			@Override
			public void close() {
			}
		});
		return logger;
	}
	
	@Override
	public Player getPlayer(String name) {
		// Only an exact name, ignoring case, is found; Bukkit's server also falls back to an
		// online player whose name starts with the given text.
		StandInPlayer player = players.get(name.toLowerCase());
		return player != null && player.online ? player : null;
	}
	
	@Override
	public PluginManager getPluginManager() {
		return pluginManager;
	}
	
	@Override
	public ServicesManager getServicesManager() {
		return servicesManager;
	}
	
	/**
	 * A player who has joined; the same object stands for them after they quit and join again.
	 */
	private class StandInPlayer implements Player {
		private final String name;
		private boolean online;
		
		StandInPlayer(String playerName) {
			this.name = playerName;
		}
		
		@Override
		public String getName() {
			return name;
		}
		
		@Override
		public boolean isOnline() {
			return online;
		}
		
		@Override
		public boolean hasPermission(String permission) {
			return defaultPermissions.contains(permission);
		}
		
		@Override
		public void sendMessage(String message) {
			out.println("[" + name + "] " + message);
		}
	}
}
