/*
 * Starts the plug-in once in an empty folder and checks what enabling does. It looks for the log
 * lines, a config.yml copied byte for byte from the jar's, and a Commands executor behind each of
 * the five commands. Disabling then has to log its farewell.
 */
package com.gartetro.highroller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.bukkit.plugin.java.JavaPlugin;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class EnableTest {
	@TempDir
	File folder;
	
	@Test
	void enablingWritesTheConfigFindsTheEconomyAndRegistersTheCommands() throws Exception {
		ServerRun run = new ServerRun(folder);
		// The ServerRun constructor already enabled the plug-in, so this is everything printed
		// during onEnable.
		String enabled = run.output();
		assertTrue(enabled.contains("[INFO] [HighRoller] HighRoller has been enabled (V.1.0)"), enabled);
		assertTrue(enabled.contains("[Debug] Economy Enabled."), enabled);
		
		try (InputStream defaults = getClass().getClassLoader().getResourceAsStream("config.yml")) {
			assertEquals(new String(defaults.readAllBytes(), StandardCharsets.UTF_8), Files.readString(folder.toPath().resolve("plugins/HighRoller/config.yml")));
		}
		JavaPlugin plugin = run.server.getPluginManager().getPlugin("HighRoller");
		for (String command : new String[] { "dice", "accept", "decline", "highroller", "declineall" }) {
			assertInstanceOf(Commands.class, plugin.getCommand(command).getExecutor(), command);
		}
		
		run.server.disable();
		String disabled = run.output();
		assertTrue(disabled.contains("HighRoller has been disabled (V.1.0)"), disabled);
		assertTrue(disabled.contains("Thanks for using HighRoller!"), disabled);
	}
}
