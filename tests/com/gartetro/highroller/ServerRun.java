package com.gartetro.highroller;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import net.milkbowl.vault.economy.Economy;
import stubs.StandInServer;

/**
 * Runs the plug-in of the module under test in the stand-in server, in a folder of its own, and
 * collects what the server prints.
 */
class ServerRun {
	final StandInServer server;
	private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
	
	ServerRun(File folder) throws Exception {
		server = new StandInServer(folder, ServerRun.class.getClassLoader(), new PrintStream(printed, true, StandardCharsets.UTF_8));
		server.enable();
	}
	
	/**
	 * Writes the jar's config.yml, with each "old", "new" pair of edits applied, before starting.
	 */
	static ServerRun withConfig(File folder, String... edits) throws Exception {
		String config;
		try (InputStream in = ServerRun.class.getClassLoader().getResourceAsStream("config.yml")) {
			config = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		for (int i = 0; i < edits.length; i += 2) {
			config = config.replace(edits[i], edits[i + 1]);
		}
		File file = new File(folder, "plugins/HighRoller/config.yml");
		file.getParentFile().mkdirs();
		Files.writeString(file.toPath(), config);
		return new ServerRun(folder);
	}
	
	/**
	 * Returns what was printed since the last call.
	 */
	String output() {
		String text = printed.toString(StandardCharsets.UTF_8);
		printed.reset();
		return text;
	}
	
	/**
	 * Runs console lines and returns what they printed.
	 */
	String run(String... lines) {
		output();
		for (String line : lines) {
			server.console(line);
		}
		return output();
	}
	
	Economy economy() {
		return server.getServicesManager().getRegistration(Economy.class).getProvider();
	}
	
	double balance(String name) {
		return economy().getBalance(server.getPlayer(name));
	}
}
