/*
 * Each test starts a default-config server, with Alice joined as an op with ping 42 and Bob with
 * ping 7. It runs commands as a player through "cmd" lines or as the console directly. Output
 * lines are matched with their [Name] or [CONSOLE] prefix, and a message's click and hover parts
 * are printed after its text in braces.
 */
package fr.Alrodex.playerstats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import fr.Alrodex.playerstats.api.CustomStats;
import fr.Alrodex.playerstats.api.PlayerStatsAPI;
import fr.Alrodex.playerstats.api.PlayerStatsAPI.Statistiques;

import org.bukkit.Bukkit;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Jobs 6 to 10: /stats, /stats <player>, /setstats, /resetstats and /serverstats (permission: false). */
public class CommandsTest {
	private Harness h;

	/**
	 * Alice joins through a raw console line. Bob's join then waits the 61 ticks that load both
	 * players' stats.
	 */
	@Before
	public void start() throws Exception {
		h = Harness.start();
		h.run("join Alice op 42");
		h.join("Bob 7");
	}

	@After
	public void stop() {
		h.server.stop();
	}

	/**
	 * Appending the newline means each expected text must end where a printed line ends. The
	 * failure message carries the whole output.
	 */
	private static void contains(String out, String... lines) {
		for (String line : lines)
			assertTrue(out + "\nlacks: " + line, out.contains(line + "\n"));
	}

	@Test
	public void statsShowsTheClickableTitleAndEveryLineFilled() {
		// Bob ends with 1 kill, 0 deaths, 1 block placed, 2 broken and 1 mob kill. The ratio shows
		// 1.0 with no deaths.
		h.run("kill Bob Alice", "place Bob", "break Bob", "break Bob", "killmob Bob");
		String out = h.run("cmd Bob /stats");
		contains(out, "[Bob] §6----- §eYour stats §6----- {run_command: /stats} {show_text: §aUpdate}",
				"[Bob] §aLevel : §e0",
				"[Bob] §aKills : §e1 §a| Kill streak : §e0",
				"[Bob] §aDeath : §e0 §a| Ratio : §e1.0",
				"[Bob] §aMob kills : §e1",
				"[Bob] §aBlocks placed : §e1 §a| Blocks broken : §e2",
				"[Bob] §aHealth : §e20 §a| Food : §e20",
				"[Bob] §aLocation : §eworld 0 64 0",
				"[Bob] §aPlayer : §eBob");
		// Once the [Bob] prefixes are removed, no "[" may remain, so no placeholder token such as
		// [PLAYER] was left unfilled.
		assertFalse(out, out.replace("[Bob]", "").contains("["));
		assertFalse(out, out.contains("[Bob] /stats\n"));
	}

	@Test
	public void statsOfAnotherPlayerOnlineOfflineAndUnknown() {
		String out = h.run("cmd Bob /stats Alice");
		contains(out, "[Alice] §eBob §ais looking at your stats {run_command: /stats Bob} {show_text: §aSee the stats of Bob}",
				"[Bob] §6----- §eStats of Alice §6----- {run_command: /stats Alice} {show_text: §aUpdate}",
				"[Bob] §aPlayer : §eAlice");
		// Alice places 2 blocks and kills Bob, then quits. The console's /stats Alice must then
		// come from her saved stats.
		h.run("place Alice", "place Alice", "kill Alice Bob", "quit Alice");
		out = h.run("stats Alice");
		contains(out, "[CONSOLE] §6----- §eStats of Alice §6-----",
				"[CONSOLE] §aKills : §e1 §a| Kill streak : §e0",
				"[CONSOLE] §aBlocks placed : §e2 §a| Blocks broken : §e0",
				"[CONSOLE] §aLocation : §eworld 0 64 0");
		contains(h.run("cmd Bob /stats Alice"), "[Bob] §aBlocks placed : §e2 §a| Blocks broken : §e0");
		// An unknown name gets a different refusal for the console than for a player.
		contains(h.run("stats Nobody"), "[CONSOLE] §cThe Player is Offline or a bug is detected");
		contains(h.run("cmd Bob /stats Nobody"), "[Bob] §cThe Player is Offline");
	}

	@Test
	public void setStatsForEachStatFromAPlayerAndTheConsole() {
		PlayerStatsAPI.registerCustomStat(new CustomStats("coins", "[COINS]", false, true, "0"));
		h.server.tick(61);
		// Numeric stats are echoed as floats, 3 as "3.0". Only a player sender gets the
		// suggest_command click, and the console replies carry none.
		contains(h.run("cmd Alice /setstats Bob kills 3"), "[Alice] §aThe player §eBob §ahas now §e3.0 §akills {suggest_command: /stats Bob}");
		contains(h.run("cmd Alice /setstats Alice mobkills 4"), "[Alice] §aThe player §eAlice §ahas now §e4.0 §amob kills {suggest_command: /stats Alice}");
		contains(h.run("setstats Bob death 2"), "[CONSOLE] §aThe player §eBob §ahas now §e2.0 §adeath");
		contains(h.run("setstats Bob blocksplaced 5"), "[CONSOLE] §aThe player §eBob §ahas now §e5.0 §ablocksplaced");
		contains(h.run("setstats Bob blocksbroken 6"), "[CONSOLE] §aThe player §eBob §ahas now §e6.0 §ablocksBroken");
		contains(h.run("setstats Bob health 3"), "[CONSOLE] §aThe player §eBob §ahas now §e20.0 §ain health");
		// A custom stat is echoed as its stored text, "7" with no ".0". Below, it even accepts
		// "rich".
		contains(h.run("setstats Bob coins 7"), "[CONSOLE] §aThe player §eBob §ahas now §e7 §ain coins");
		contains(h.run("cmd Alice /setstats Bob coins 8"), "[Alice] §aThe player §eBob §ahas now §e8 §ain coins {suggest_command: /stats Bob}");
		// Bob now has 3 kills and 2 deaths, so 3 / 2 = 1.5.
		assertEquals(1.5, PlayerStatsAPI.get(Statistiques.Ratio, Bukkit.getPlayer("Bob")), 0);
		assertEquals("8", PlayerStatsAPI.GetCustomStat(Bukkit.getPlayer("Bob"), "coins").getValue());

		contains(h.run("setstats Bob kills"), "[CONSOLE] §c/setstats <player> <kills|mobkills|death> <value>");
		// An unknown stat name from a player gets a shorter usage text than a missing value from
		// the console.
		contains(h.run("cmd Alice /setstats Bob gold 1"), "[Alice] §c/setstats <player> <kills|mo....|coins> <value>");
		contains(h.run("setstats Bob kills many"), "[CONSOLE] §c/setstats <player> <kills|mobkills|death> <value>");
		contains(h.run("cmd Alice /setstats Bob coins rich"), "[Alice] §aThe player §eBob §ahas now §erich §ain coins {suggest_command: /stats Bob}");
		contains(h.run("setstats Carol kills 1"), "[CONSOLE] §cThe player don't exist or must to be online");
		// Even with permission: false, a non-op player is refused /setstats.
		contains(h.run("cmd Bob /setstats Bob kills 1"), "[Bob] §cYou have not the permission : playerstats.setstats");
		contains(h.run("tab Alice setstats B"), "[Alice] Tab: [Alice, Bob]");
		// The second argument lists the built-in stats followed by the registered custom stat,
		// coins.
		contains(h.run("tab Alice setstats Bob "), "[Alice] Tab: [kills, mobkills, death, blocksplaced, blocksbroken, health, hunger, coins]");
		contains(h.run("tab Alice setstats Bob kills "), "[Alice] Tab: [0, 1, 10, 20, 50, 100, 200, 1000]");
	}

	@Test
	public void resetStatsZeroesTheStatsShownNowAndAfterRejoin() {
		PlayerStatsAPI.registerCustomStat(new CustomStats("coins", "[COINS]", false, true, "0"));
		h.run("kill Alice Bob", "kill Alice Bob", "killmob Alice", "place Alice", "setstats Alice coins 9");
		contains(h.run("cmd Alice /resetstats"), "[Alice] §aStats reset !");
		// Checked right after the reset and again after a quit and rejoin, so the reset also
		// reached the saved stats. The custom coins value becomes "none".
		for (int round = 0; round < 2; round++) {
			contains(h.run("cmd Alice /stats"), "[Alice] §aKills : §e0 §a| Kill streak : §e0", "[Alice] §aMob kills : §e0",
					"[Alice] §aBlocks placed : §e0 §a| Blocks broken : §e0");
			assertEquals("none", PlayerStatsAPI.GetCustomStat(Bukkit.getPlayer("Alice"), "coins").getValue());
			h.run("quit Alice");
			h.join("Alice");
		}
		contains(h.run("resetstats Bob"), "[CONSOLE] §aStats reset !");
		assertEquals(0, PlayerStatsAPI.get(Statistiques.Death, Bukkit.getPlayer("Bob")), 0);
		h.run("quit Bob");
		// Once Bob is offline, the console can no longer reset him.
		contains(h.run("resetstats Bob"), "[CONSOLE] §cThe player don't exist or must to be online");
	}

	@Test
	public void serverStatsShowsTheServerFacts() {
		String out = h.run("cmd Alice /serverstats");
		contains(out, "[Alice] §6Server : §eMy Server", "[Alice] §6Description : §eA Minecraft server", "[Alice] §6IP : §elocalhost",
				"[Alice] §6Ping : §e42 ms", "[Alice] §6News : §eWelcome !", "[Alice] §6Online : §eAlice, Bob",
				"[Alice] §6Staff : §eAdmin, Moderator", "[Alice] §6Version : §e1.11.2-R0.1-SNAPSHOT");
		contains(h.run("cmd Bob /serverstats"), "[Bob] §6Ping : §e7 ms");
		// The console has no ping, so its Ping line keeps the [PING] token unfilled.
		contains(h.run("serverstats"), "[CONSOLE] §6Ping : §e[PING] ms", "[CONSOLE] §6Online : §eAlice, Bob");
	}
}
