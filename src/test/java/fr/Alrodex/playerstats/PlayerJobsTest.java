/*
 * Players join and play through console lines such as place, break, kill and killmob. The tests
 * check the cached stats, the level-rise events and announcements, the chat level token, and the
 * stats that are saved and read back.
 */
package fr.Alrodex.playerstats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import fr.Alrodex.playerstats.api.PlayerStatsAPI;
import fr.Alrodex.playerstats.api.PlayerStatsAPI.Statistiques;
import fr.Alrodex.playerstats.event.PlayerStatsLevelMountEvent;
import fr.Alrodex.playerstats.fonctions.StatsFonctions;
import fr.Alrodex.playerstats.main.Stats;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;
import org.junit.After;
import org.junit.Test;

/** Jobs 2 to 5: join, stat tracking, chat level and saving, as players play on the stand-in. */
public class PlayerJobsTest {
	private Harness h;

	/**
	 * Records each level rise as "name last>new".
	 */
	public static class LevelListener implements Listener {
		final List<String> rises = new ArrayList<String>();

		@EventHandler
		public void level(PlayerStatsLevelMountEvent e) {
			rises.add(e.getPlayer().getName() + " " + e.getLastLevel() + ">" + e.getNewLevel());
		}
	}

	private LevelListener listen() {
		LevelListener listener = new LevelListener();
		Bukkit.getPluginManager().registerEvents(listener, JavaPlugin.getPlugin(Stats.class));
		return listener;
	}

	/**
	 * Reads a stat by the player's offline UUID, so it works whether or not that player is online.
	 */
	private static float get(Statistiques stat, String player) {
		return PlayerStatsAPI.get(stat, Harness.uuid(player));
	}

	@After
	public void stop() {
		h.server.stop();
	}

	@Test
	public void joinCreatesTheAccountAndCachesTheStatsAfter60Ticks() throws Exception {
		h = Harness.start();
		h.run("join Alice");
		UUID alice = Harness.uuid("Alice");
		// After 59 ticks nothing is cached. The 60th tick creates Alice's account in Players.yml
		// and Stats.yml and caches her stats.
		h.server.tick(59);
		assertFalse(Stats.statsofplayer.containsKey(alice));
		h.server.tick(1);
		assertTrue(Harness.file("AllFile/Players.yml").getBoolean(alice.toString()));
		assertEquals(0, Harness.file("AllFile/Stats.yml").getInt(alice + ".kills"));
		assertEquals("Alice", Harness.file("AllFile/Stats.yml").getString(alice + ".name"));
		assertTrue(Harness.file("AllFile/Stats.yml").get(alice + ".level") != null);
		assertEquals(Bukkit.getPlayer(alice), Stats.statsofplayer.get(alice).getPlayer());
	}

	@Test
	public void blocksKillsAndMobKillsCountAndALevelRiseIsAnnounced() throws Exception {
		// formount 2 sets the level to kills halved. execommandactive true runs the configured
		// level-up command, whose output reaches Bob as a [CONSOLE] line.
		h = Harness.start("formount: 5", "formount: 2", "execommandactive: false", "execommandactive: true");
		LevelListener levels = listen();
		h.join("Alice", "Bob");
		String out = h.run("place Alice", "place Alice", "break Alice", "killmob Alice", "kill Alice Bob");
		// One kill gives 1 / 2 = level 0, so there is no announcement yet. The second kill reaches
		// level 1.
		assertFalse(out.contains("Level up"));
		out = h.run("kill Alice Bob");
		assertEquals(2, get(Statistiques.BlocksPlaced, "Alice"), 0);
		assertEquals(1, get(Statistiques.BlocksBroken, "Alice"), 0);
		assertEquals(1, get(Statistiques.Mobkills, "Alice"), 0);
		assertEquals(2, get(Statistiques.Kills, "Alice"), 0);
		assertEquals(2, get(Statistiques.Death, "Bob"), 0);
		assertEquals(0, get(Statistiques.Mobkills, "Bob"), 0);
		assertEquals(1, get(Statistiques.Level, "Alice"), 0);
		assertEquals("[Alice 0>1]", levels.rises.toString());
		assertTrue(out, out.contains("[Alice] §aLevel up ! §eAlice §ais now level §e1 {run_command: /stats} {show_text: §2GG !}"));
		assertTrue(out, out.contains("[Bob] [CONSOLE] Alice reached level 1"));
	}

	@Test
	public void onTheFirstStartTheRatioFollowsAndTheChatTokenBecomesTheLevel() throws Exception {
		h = Harness.start();
		h.join("Alice", "Bob");
		h.run("kill Alice Bob", "kill Alice Bob");
		// Bob has 0 kills and 2 deaths, so his ratio is 0. After he kills Alice once, he has 1 / 2
		// = 0.5 and she has 2 / 1 = 2.0.
		assertEquals(0, get(Statistiques.Ratio, "Bob"), 0);
		h.run("kill Bob Alice");
		assertEquals(2.0, get(Statistiques.Ratio, "Alice"), 0);
		assertEquals(0.5, get(Statistiques.Ratio, "Bob"), 0);
		assertEquals(0.5, StatsFonctions.getRatioDouble(Harness.uuid("Bob")), 0);
		assertTrue(h.run("cmd Bob /stats").contains("[Bob] §aDeath : §e2 §a| Ratio : §e0.5"));
		// 15 kills with the default formount 5 give level 3. The printed() call discards the
		// output of the set, so only the chat line is checked.
		PlayerStatsAPI.set(Statistiques.Kills, Bukkit.getPlayer("Alice"), 15);
		h.printed();
		assertTrue(h.run("chat Alice I am {LEVEL}").contains("[Bob] <Alice> I am 3"));
	}

	@Test
	public void quitAndStopSaveTheStatsThatTheNextJoinReadsBack() throws Exception {
		h = Harness.start();
		h.join("Alice", "Bob");
		// Quitting saves Alice's kills, mob kills, blocks and location to Stats.yml.
		h.run("kill Alice Bob", "killmob Alice", "place Alice", "quit Alice");
		YamlConfiguration stats = Harness.file("AllFile/Stats.yml");
		String alice = Harness.uuid("Alice").toString();
		assertEquals(1, stats.getInt(alice + ".kills"));
		assertEquals(1, stats.getInt(alice + ".mobkills"));
		assertEquals(1, stats.getInt(alice + ".blocksplaced"));
		assertEquals("world", stats.getString(alice + ".location.world"));
		assertEquals(64, stats.getInt(alice + ".location.y"));
		h.join("Alice");
		assertEquals(1, get(Statistiques.Kills, "Alice"), 0);
		h.run("kill Alice Bob");
		// Alice is online during the restart, so stopping the server saves her 2 kills and Bob's 2
		// deaths.
		h.restart();
		assertEquals(2, Harness.file("AllFile/Stats.yml").getInt(alice + ".kills"));
		assertEquals(2, Harness.file("AllFile/Stats.yml").getInt(Harness.uuid("Bob") + ".death"));
		h.join("Alice");
		assertTrue(h.run("cmd Alice /stats").contains("[Alice] §aKills : §e2"));
	}

	@Test
	public void aLevelRiseIsAnnouncedOnceNotAgainWhenTheStatsAreSaved() throws Exception {
		// The level follows mob kills with formount 1, so the single mob kill gives level 1 and
		// the player kill adds nothing.
		h = Harness.start("mountlevelwith: kills", "mountlevelwith: mobkills", "formount: 5", "formount: 1",
				"execommandactive: false", "execommandactive: true");
		LevelListener levels = listen();
		h.join("Alice", "Bob");
		h.run("killmob Alice", "kill Alice Bob");
		assertEquals("[Alice 0>1]", levels.rises.toString());
		// Saving on quit must not fire the rise again or rerun the command, yet level 1 is stored.
		String out = h.run("quit Alice");
		assertEquals("[Alice 0>1]", levels.rises.toString());
		assertFalse(out, out.contains("reached level"));
		assertEquals(1, Harness.file("AllFile/Stats.yml").getInt(Harness.uuid("Alice") + ".level"));
	}
}
