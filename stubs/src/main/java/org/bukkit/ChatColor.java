package org.bukkit;

/**
 * Stand-in for Bukkit's chat colours: each one's text is its colour code.
 */
public enum ChatColor {
	GREEN('a');
	
	private final char code;
	
	ChatColor(char colourCode) {
		this.code = colourCode;
	}
	
	@Override
	public String toString() {
		return "§" + code;
	}
}
