package net.milkbowl.vault;

import org.bukkit.plugin.java.JavaPlugin;

/**
 * Stand-in for the Vault plug-in's main class: the server registers one under the name "Vault".
 */
public class Vault extends JavaPlugin {
}
