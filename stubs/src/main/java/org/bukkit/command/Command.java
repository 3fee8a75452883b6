package org.bukkit.command;

/**
 * Stand-in for a Bukkit plug-in command: its name and usage line from plugin.yml, and the executor
 * that the plug-in sets.
 */
public class Command {
	private final String name;
	private final String usage;
	private CommandExecutor executor;
	
	public Command(String commandName, String usageLine) {
		this.name = commandName;
		this.usage = usageLine;
	}
	
	public String getName() {
		return name;
	}
	
	public String getUsage() {
		return usage;
	}
	
	public void setExecutor(CommandExecutor commandExecutor) {
		this.executor = commandExecutor;
	}
	
	public CommandExecutor getExecutor() {
		return executor;
	}
}
