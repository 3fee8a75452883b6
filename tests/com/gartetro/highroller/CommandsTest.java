package com.gartetro.highroller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bukkit.entity.Player;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Every player command, run through the stand-in server with the default config.yml.
 */
class CommandsTest {
	/**
	 * Group 1 is the player told of the loss, group 2 the winner, group 3 the winner's roll and
	 * group 4 the loser's; \w+ matches only names made of word characters.
	 */
	private static final Pattern LOST = Pattern.compile("\\[(\\w+)\\] §cYou lost to (\\w+)! §cThey rolled (\\d+) to your (\\d+)!");
	private static final String NOBODY = "[bob] §cError: Nobody has challenged you!\n";
	private static final String INVALID = "[alice] §cError: §cUse /dice <player> <bet>, with a number for the bet.\n";
	
	@TempDir
	File folder;
	ServerRun run;
	
	@BeforeEach
	void start() throws Exception {
		run = new ServerRun(folder);
		run.run("join alice 100", "join bob 100", "join carol 5");
	}
	
	/**
	 * Checks that alice's and bob's money moved as they were told, and returns whether they tied.
	 */
	private boolean assertPaid(String told, double aliceBefore, double bobBefore, double bet, double pot) {
		// Worked example: a bet of 10 with a pot of 20 leaves the loser at 100 - 10 = 90 and the
		// winner at 100 - 10 + 20 = 110.
		Matcher lost = LOST.matcher(told);
		// No loss line is taken to mean a tie, so both players must have been told so and both
		// balances must be exactly unchanged.
		if (!lost.find()) {
			assertTrue(told.contains("[alice] §eYou rolled the same as bob! §eYou both keep your bets.\n"), told);
			assertTrue(told.contains("[bob] §eYou rolled the same as alice! §eYou both keep your bets.\n"), told);
			assertEquals(aliceBefore, run.balance("alice"));
			assertEquals(bobBefore, run.balance("bob"));
			return true;
		}
		String loser = lost.group(1);
		String winner = lost.group(2);
		assertTrue(Integer.parseInt(lost.group(3)) > Integer.parseInt(lost.group(4)), told);
		assertTrue(told.contains("[" + winner + "] §aYou rolled " + lost.group(3) + " §aand won against " + loser + "\n"), told);
		// Keyed by name so that the starting balances are found whichever way the roll went; a
		// name other than alice or bob gives null, and the subtraction below throws.
		Map<String, Double> before = Map.of("alice", aliceBefore, "bob", bobBefore);
		assertEquals(before.get(loser) - bet, run.balance(loser), 1e-9);
		assertEquals(before.get(winner) - bet + pot, run.balance(winner), 1e-9);
		return false;
	}
	
	@Test
	void highrollerAndBareDiceShowTheUsage() {
		String usage = "[alice] §6Usage: §e/dice §e<player> §e<bet>\n[alice] §7Challenge a player to a dice roll: the higher roll wins both bets.\n";
		assertEquals(usage, run.run("alice /highroller"));
		assertEquals(usage, run.run("alice /dice"));
	}
	
	@Test
	void diceWithoutABetIsInvalid() {
		assertEquals(INVALID, run.run("alice /dice bob"));
	}
	
	@Test
	void diceSendsTheChallenge() {
		assertEquals("[alice] §aChallenge sent to bob!\n[bob] §aalice §ahas challenged you to a dice roll for 10.0!\n[bob] §eType /accept to play or /decline to refuse.\n", run.run("alice /dice bob 10"));
	}
	
	@Test
	void refusedChallengesAreNotRecorded() throws Exception {
		String limits = "[alice] §cError: §cThe bet must lie within the limits: 1.0 - 1000.0\n";
		String noMoney = "§cError: §cOne of you doesn't have enough money for that bet!\n";
		assertEquals("[alice] §cError: That player is not online!\n", run.run("alice /dice dave 10"));
		// dave now exists on the server but is offline, and getPlayer returns null for offline
		// players, so the message matches that for a name never seen.
		run.run("join dave 100", "quit dave");
		assertEquals("[alice] §cError: That player is not online!\n", run.run("alice /dice dave 10"));
		// 1001 is above the default maximum of 1000, and 0.5 is below the minimum of 1.
		assertEquals(limits, run.run("alice /dice bob 1001"));
		assertEquals(limits, run.run("alice /dice bob 0.5"));
		assertEquals("[alice] §cError: §cYou can't challenge yourself!\n", run.run("alice /dice alice 10"));
		// carol holds 5, so a bet of 10 fails whether she challenges or is challenged.
		assertEquals("[alice] " + noMoney, run.run("alice /dice carol 10"));
		assertEquals("[carol] " + noMoney, run.run("carol /dice alice 10"));
		// None of the refused challenges may have left one pending for any of the three.
		assertEquals(NOBODY, run.run("bob /accept"));
		assertEquals("[alice] §cError: Nobody has challenged you!\n", run.run("alice /accept"));
		assertEquals("[carol] §cError: Nobody has challenged you!\n", run.run("carol /accept"));
		
		// A bet of 3 fits carol's 5, so this challenge stands and blocks a second challenger of
		// bob.
		run.run("carol /dice bob 3");
		assertEquals("[alice] §cError: bob §calready has a pending challenge!\n", run.run("alice /dice bob 10"));
		assertEquals("[bob] §cThe challenge was declined.\n[carol] §cThe challenge was declined.\n", run.run("bob /decline"));
		assertEquals(NOBODY, run.run("bob /decline"));
		
		// Without Bet Restrictions the maximum does not apply; each part has its own test of the minimum.
		run = ServerRun.withConfig(new File(folder, "open"), "Bet Restrictions: true", "Bet Restrictions: false");
		// 5000 each, so the money check passes and only the lifted maximum is tested.
		run.run("join alice 5000", "join bob 5000");
		assertTrue(run.run("alice /dice bob 2000").startsWith("[alice] §aChallenge sent to bob!"));
	}
	
	@Test
	void acceptPaysTheHigherRollBothBets() {
		run.run("alice /dice bob 10");
		String told = run.run("bob /accept");
		assertTrue(told.startsWith("[alice] §abob §ahas accepted your challenge!\n"), told);
		assertPaid(told, 100, 100, 10, 20);
		// The accepted challenge is gone once the duel is settled.
		assertEquals(NOBODY, run.run("bob /accept"));
	}
	
	@Test
	void acceptDropsTheChallengeWhenTheChallengerLostTheBet() {
		assertEquals(NOBODY, run.run("bob /accept"));
		run.run("alice /dice bob 10");
		// At 5, alice can no longer cover her own bet of 10; accept then drops the challenge and
		// moves no money.
		run.economy().withdrawPlayer(run.server.getPlayer("alice"), 95);
		assertEquals("[alice] §cError: Where did the money for the bet go? (10.0)\n[bob] aliceAlready lost their bet money!\n", run.run("bob /accept"));
		assertEquals(NOBODY, run.run("bob /accept"));
		assertEquals(5, run.balance("alice"));
		assertEquals(100, run.balance("bob"));
	}
	
	@Test
	void acceptWithoutTheMoneyTellsBothAndKeepsTheChallenge() {
		Player bob = run.server.getPlayer("bob");
		run.run("alice /dice bob 10");
		// bob at 5 can't pay, but the challenge is kept, so once the 95 comes back the same accept
		// goes through.
		run.economy().withdrawPlayer(bob, 95);
		assertEquals("[bob] §cError: You don't have enough money for this! (10.0)\n[alice] §cError: bob didn't have enough money!\n", run.run("bob /accept"));
		run.economy().depositPlayer(bob, 95);
		assertPaid(run.run("bob /accept"), 100, 100, 10, 20);
	}
	
	@Test
	void aBalanceEqualToTheBetIsEnough() {
		// join on a known name resets the balance, so both now hold exactly the bet of 10.
		run.run("join alice 10", "join bob 10");
		assertTrue(run.run("alice /dice bob 10").startsWith("[alice] §aChallenge sent to bob!\n"));
	}
	
	@Test
	void aBetThatIsNotANumberIsInvalid() {
		assertEquals(INVALID, run.run("alice /dice bob ten"));
	}
	
	@Test
	void declineTellsBothAndDropsTheChallenge() {
		run.run("alice /dice bob 10");
		assertEquals("[bob] §cThe challenge was declined.\n[alice] §cThe challenge was declined.\n", run.run("bob /decline"));
		assertEquals(NOBODY, run.run("bob /decline"));
		assertEquals(100, run.balance("alice"));
	}
	
	@Test
	void declineallTogglesRefusingChallenges() {
		assertEquals("[bob] §eYou are now declining all challenges.\n", run.run("bob /declineall"));
		assertEquals("[alice] §cError: bob §cis declining all challenges.\n", run.run("alice /dice bob 10"));
		assertEquals(NOBODY, run.run("bob /accept"));
		assertEquals("[bob] §eYou are now accepting challenges again.\n", run.run("bob /declineall"));
		assertTrue(run.run("alice /dice bob 10").startsWith("[alice] §aChallenge sent to bob!\n"));
	}
	
	@Test
	void theConsoleCannotPlay() {
		// Lines without a slash run as the console, which each command turns away.
		for (String command : new String[] { "dice bob 10", "accept", "decline", "highroller", "declineall" }) {
			assertEquals("You must be a player to use this command!\n", run.run(command), command);
		}
	}
	
	@Test
	void gameSettlesADuelBetweenTwoPlayersAtOnce() {
		HighRoller plugin = (HighRoller) run.server.getPluginManager().getPlugin("HighRoller");
		boolean tied = false;
		// A tie comes about once in a hundred duels; two thousand miss it with odds of about 2e-9.
		for (int duel = 0; duel < 2000 && !tied; duel++) {
			// Balances are read afresh for each duel because wins and losses add up across the
			// loop.
			double aliceBefore = run.balance("alice");
			double bobBefore = run.balance("bob");
			// Clears what earlier duels printed, so that assertPaid reads only the lines printed
			// while this Game is built.
			run.output();
			new Game(run.server.getPlayer("bob"), 1, run.server.getPlayer("alice"), run.economy(), plugin);
			tied = assertPaid(run.output(), aliceBefore, bobBefore, 1, 2);
		}
		assertTrue(tied);
	}
	
	@Test
	void editedSettingsApplyAfterARestart() throws Exception {
		// The plug-in is disabled before the edit. The new ServerRun reuses the folder, where
		// saveDefaultConfig finds the edited file and leaves it as it is.
		run.server.disable();
		Path config = folder.toPath().resolve("plugins/HighRoller/config.yml");
		// String.replace does nothing when a text is not found, so a change in config.yml's
		// wording shows up only as a failed assertion below.
		Files.writeString(config, Files.readString(config).replace("&aChallenge sent to", "&aDice thrown at").replace("Minimum Bet: 1", "Minimum Bet: 5").replace("Maximum Bet: 1000", "Maximum Bet: 50").replace("Tax Enabled: false", "Tax Enabled: true").replace("Tax Percentage: 5", "Tax Percentage: 10"));
		run = new ServerRun(folder);
		run.run("join alice 100", "join bob 100");
		assertEquals("[alice] §cError: §cThe bet must lie within the limits: 5.0 - 50.0\n", run.run("alice /dice bob 60"));
		assertTrue(run.run("alice /dice bob 20").startsWith("[alice] §aDice thrown at bob!\n"));
		// With 10% tax on a pot of 2 × 20 = 40, the winner gets 36 and ends at 100 - 20 + 36 =
		// 116.
		assertPaid(run.run("bob /accept"), 100, 100, 20, 36);
	}
}
