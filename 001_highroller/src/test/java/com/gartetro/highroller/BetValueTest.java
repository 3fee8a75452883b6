package com.gartetro.highroller;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * 001 alone refuses a bet that is not a real, non-negative amount.
 */
class BetValueTest {
	@TempDir
	File folder;
	
	@Test
	void nanInfinityAndNegativeBetsAreInvalid() throws Exception {
		ServerRun run = new ServerRun(folder);
		run.run("join alice 100", "join bob 100");
		for (String bet : new String[] { "NaN", "Infinity", "-5" }) {
			assertEquals("[alice] §cError: §cUse /dice <player> <bet>, with a number for the bet.\n", run.run("alice /dice bob " + bet), bet);
		}
		// None of the refused bets may have left a challenge pending for bob.
		assertEquals("[bob] §cError: Nobody has challenged you!\n", run.run("bob /accept"));
	}
	
	/**
	 * In 001 the minimum, like the maximum, applies only with Bet Restrictions on.
	 */
	@Test
	void withoutBetRestrictionsABetBelowTheMinimumIsSent() throws Exception {
		ServerRun run = ServerRun.withConfig(folder, "Bet Restrictions: true", "Bet Restrictions: false");
		run.run("join alice 100", "join bob 100");
		assertEquals("[alice] §aChallenge sent to bob!\n[bob] §aalice §ahas challenged you to a dice roll for 0.5!\n[bob] §eType /accept to play or /decline to refuse.\n", run.run("alice /dice bob 0.5"));
	}
}
