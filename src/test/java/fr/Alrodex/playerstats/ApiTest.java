/*
 * Each test starts a plugin server folder through Harness and joins players. It registers
 * OtherPlugin in the Stats plugin's name, then calls PlayerStatsAPI and StatsFonctions directly.
 * It checks the values returned, the events seen, the printed output and the saved YAML. Each test
 * assigns h, and the @After method stops that server.
 */
package fr.Alrodex.playerstats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import fr.Alrodex.playerstats.api.CustomStats;
import fr.Alrodex.playerstats.api.PlayerStatsAPI;
import fr.Alrodex.playerstats.api.PlayerStatsAPI.Statistiques;
import fr.Alrodex.playerstats.event.CustomStatsUpdate;
import fr.Alrodex.playerstats.event.PlayerStatsUpdateEvent;
import fr.Alrodex.playerstats.fonctions.StatsFonctions;
import fr.Alrodex.playerstats.main.Stats;
import fr.Alrodex.serverstats.GetServerStats.Server;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;
import org.junit.After;
import org.junit.Test;

/** Jobs 11 and 12: what another plugin does through PlayerStatsAPI, its events and custom stats. */
public class ApiTest {
	private Harness h;

	/**
	 * Listens as another plugin would. It records each update and custom-stat event it sees as a
	 * short string in seen. It cancels update events only while cancelUpdates is true.
	 */
	public static class OtherPlugin implements Listener {
		final List<String> seen = new ArrayList<String>();
		boolean cancelUpdates;

		@EventHandler
		public void update(PlayerStatsUpdateEvent e) {
			// The kills are read through getStats, so they are the cached value at the moment the
			// event fires.
			seen.add("update " + e.getPlayer().getName() + " " + e.getStats().getKills());
			// Passing false leaves the event uncancelled. True makes the plugin skip the level and
			// ratio recalculation for that update.
			e.setCancelled(cancelUpdates);
		}

		@EventHandler
		public void custom(CustomStatsUpdate e) {
			seen.add("custom " + e.getCustomstat().getName() + "=" + e.getCustomstat().getValue());
		}
	}

	private OtherPlugin listen() {
		OtherPlugin other = new OtherPlugin();
		// Registered with the Stats plugin as the owner, so no second plugin has to be loaded.
		Bukkit.getPluginManager().registerEvents(other, JavaPlugin.getPlugin(Stats.class));
		return other;
	}

	@After
	public void stop() {
		h.server.stop();
	}

	@Test
	public void statsLocationServerStatsAndCancellableUpdates() throws Exception {
		// Replacing formount 5 with 1 makes the level equal the kill count, so 4 kills give level
		// 4 below.
		h = Harness.start("formount: 5", "formount: 1");
		OtherPlugin other = listen();
		// The trailing 12 is Alice's ping, which getPingServerStat reports as "12" further down.
		h.run("join Alice 12");
		h.join("Bob");
		Player alice = Bukkit.getPlayer("Alice");
		PlayerStatsAPI.set(Statistiques.Kills, alice, 4);
		PlayerStatsAPI.set(Statistiques.Death, alice, 2);
		assertEquals(4, PlayerStatsAPI.get(Statistiques.Kills, alice), 0);
		assertEquals(4, PlayerStatsAPI.get(Statistiques.Level, alice), 0);
		assertEquals(2, PlayerStatsAPI.get(Statistiques.Ratio, alice), 0);
		// Two events fire, one for each set. Both show 4 kills because the second set only changes
		// the deaths. The ratio is 4 / 2 = 2.
		assertEquals("[update Alice 4, update Alice 4]", other.seen.toString());
		Location location = PlayerStatsAPI.getLocation(alice);
		assertEquals("world", location.getWorld().getName());
		assertEquals(64, location.getBlockY());

		// From here updates are cancelled. Kills become 8, but level and ratio stay at 4 and 2
		// because their recalculation is skipped.
		other.cancelUpdates = true;
		PlayerStatsAPI.set(Statistiques.Kills, alice, 8);
		assertEquals(8, PlayerStatsAPI.get(Statistiques.Kills, alice), 0);
		assertEquals(4, PlayerStatsAPI.get(Statistiques.Level, alice), 0);
		assertEquals(2, PlayerStatsAPI.get(Statistiques.Ratio, alice), 0);

		PlayerStatsAPI.ResetStats(alice);
		assertEquals(0, PlayerStatsAPI.get(Statistiques.Kills, alice), 0);
		assertEquals(0, PlayerStatsAPI.get(Statistiques.Level, alice), 0);

		PlayerStatsAPI.setServerStat(Server.news, "Event tonight");
		assertEquals("Event tonight", PlayerStatsAPI.getServerStat(Server.news));
		assertEquals("Alice, Bob", PlayerStatsAPI.getServerStat(Server.players));
		assertEquals("12", PlayerStatsAPI.getPingServerStat(Server.ping, alice));
		assertTrue(h.run("serverstats").contains("[CONSOLE] §6News : §eEvent tonight\n"));

		// With Bob offline, StatsFonctions works on his UUID alone. With formount 1, setting 3
		// kills gives level 3, and the reset brings it back to 0.
		h.run("quit Bob");
		UUID bob = Harness.uuid("Bob");
		StatsFonctions.setKills(bob, 3);
		assertEquals(3, StatsFonctions.getLevel(bob));
		assertEquals("§aStats reset !", StatsFonctions.resetPlayer(bob));
		assertEquals(0, StatsFonctions.getLevel(bob));
	}

	@Test
	public void aServerStatsFailureDoesNotRepeatTheStaff() throws Exception {
		// Created without loading, so ServerStats.yml can be written before the plugin first reads
		// it. The staff are stored as 'Admin ; Moderator'.
		h = Harness.create();
		Files.write(Paths.get("plugins/PlayerStats/ServerStats.yml"), "staff: 'Admin ; Moderator'\n".getBytes(StandardCharsets.UTF_8));
		h.load();
		// The version lookup may throw with this short file. The exception is swallowed because
		// the test checks the next answer: the staff still read "Admin, Moderator", each name
		// once.
		try {
			PlayerStatsAPI.getServerStat(Server.version);
		} catch (NullPointerException e) {
		}
		assertEquals("Admin, Moderator", PlayerStatsAPI.getServerStat(Server.staff));
	}

	@Test
	public void aRegisteredCustomStatIsShownSetFiredAndStored() throws Exception {
		h = Harness.start("'8': '&aPlayer : &e[PLAYER]'", "'8': '&aPlayer : &e[PLAYER] &aCoins : &e[COINS]'");
		OtherPlugin other = listen();
		h.join("Alice", "Bob");
		// update true makes each stats update fire CustomStatsUpdate, and storable true saves the
		// stat in Stats.yml. The value starts at "0".
		PlayerStatsAPI.registerCustomStat(new CustomStats("coins", "[COINS]", true, true, "0"));
		Player alice = Bukkit.getPlayer("Alice");
		assertTrue(h.run("cmd Alice /stats").contains("[Alice] §aPlayer : §eAlice §aCoins : §e0\n"));
		// The stat is set under "Coins" but read back under "coins", so the name lookup ignores
		// case.
		PlayerStatsAPI.SetCustomStat(alice, "Coins", "5");
		// Cleared so that only the events fired by the kill remain.
		other.seen.clear();
		h.run("kill Alice Bob");
		assertTrue(other.seen.toString(), other.seen.contains("custom coins=5"));
		assertEquals("5", PlayerStatsAPI.GetCustomStat(alice, "coins").getValue());
		// A name that was never registered still yields an object, and its value is "none".
		assertEquals("none", PlayerStatsAPI.GetCustomStat(alice, "gems").getValue());
		assertTrue(h.run("cmd Bob /stats Alice").contains("[Bob] §aPlayer : §eAlice §aCoins : §e5\n"));

		h.run("quit Alice");
		// Quitting saves the value under <uuid>.customstats.coins.value. The console's /stats of
		// the offline player then reads it from that file.
		assertEquals("5", Harness.file("AllFile/Stats.yml").getString(Harness.uuid("Alice") + ".customstats.coins.value"));
		assertTrue(h.run("stats Alice").contains("[CONSOLE] §aPlayer : §eAlice §aCoins : §e5\n"));
		h.join("Alice");
		assertEquals("5", PlayerStatsAPI.GetCustomStat(Bukkit.getPlayer("Alice"), "coins").getValue());
	}
}
