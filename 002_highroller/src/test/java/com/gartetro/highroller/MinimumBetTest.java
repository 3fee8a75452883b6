package com.gartetro.highroller;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * 002 has no check of its own against a negative bet, so its minimum applies even with Bet
 * Restrictions off.
 */
class MinimumBetTest {
	@TempDir
	File folder;
	
	@Test
	void withoutBetRestrictionsBetsBelowTheMinimumAreRefused() throws Exception {
		ServerRun run = ServerRun.withConfig(folder, "Bet Restrictions: true", "Bet Restrictions: false");
		run.run("join alice 100", "join bob 100");
		for (String bet : new String[] { "0.5", "-5" }) {
			assertEquals("[alice] §cError: §cThe bet must lie within the limits: 1.0 - 1000.0\n", run.run("alice /dice bob " + bet), bet);
		}
	}
}
