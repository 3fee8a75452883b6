package org.bukkit.plugin;

/**
 * Stand-in for the name and version that a plug-in's plugin.yml gives.
 */
public class PluginDescriptionFile {
	private final String name;
	private final String version;
	
	public PluginDescriptionFile(String pluginName, String pluginVersion) {
		this.name = pluginName;
		this.version = pluginVersion;
	}
	
	public String getName() {
		return name;
	}
	
	public String getVersion() {
		return version;
	}
}
