/*
 * Checks what enabling the plug-in with its update check on logs when the update site serves a
 * different version, the same version 1.0, or does not answer at all. enableAgainst prepares the
 * site and points the JVM's HTTP proxy at its port, then starts a ServerRun. Afterwards it clears
 * the proxy settings and stops the site, whether or not the run started.
 */
package com.gartetro.highroller;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.sun.net.httpserver.HttpServer;

import stubs.UpdateSite;

/**
 * The update check on enable, with the JVM's HTTP proxy pointed at the stand-in update site.
 */
class UpdateCheckTest {
	@TempDir
	File folder;
	
	/**
	 * Enables the plug-in with Update Checker on, while the site serves servedVersion, or while
	 * nothing answers when it is null.
	 */
	private ServerRun enableAgainst(String servedVersion) throws Exception {
		HttpServer site = null;
		int port;
		if (servedVersion == null) {
			// Binding port 0 and closing the socket right away leaves a free port with no
			// listener, so the proxied request cannot connect.
			try (ServerSocket unused = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
				port = unused.getLocalPort();
			}
		} else {
			Files.writeString(folder.toPath().resolve("HighRollerVersion.txt"), servedVersion + "\n");
			// Port 0 lets the system pick a free port, which is then read back.
			site = UpdateSite.start(folder, 0);
			port = site.getAddress().getPort();
		}
		// Java's HTTP client reads these standard properties and sends plain http requests through
		// this host and port.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
		try {
			return ServerRun.withConfig(folder, "Update Checker: false", "Update Checker: true");
		} finally {
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
			if (site != null) {
				site.stop(0);
			}
		}
	}
	
	@Test
	void anotherServedVersionIsANewUpdate() throws Exception {
		String log = enableAgainst("1.5").output();
		assertTrue(log.contains("[INFO] [HighRoller] There is a new update available! (V.1.5)\n"), log);
	}
	
	@Test
	void theSameVersionIsCurrent() throws Exception {
		String log = enableAgainst("1.0").output();
		assertTrue(log.contains("[INFO] [HighRoller] You are on the current version!\n"), log);
	}
	
	@Test
	void noSiteLogsTheFailureAndThePluginStillWorks() throws Exception {
		ServerRun run = enableAgainst(null);
		String log = run.output();
		assertTrue(log.contains("[INFO] [HighRoller] Failed to check for an update.\n"), log);
		// A join followed by a bare /highroller shows the plug-in still handles commands after the
		// failed check.
		run.run("join alice 100");
		assertTrue(run.run("alice /highroller").startsWith("[alice] §6Usage:"));
	}
}
