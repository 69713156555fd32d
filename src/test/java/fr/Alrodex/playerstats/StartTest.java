/*
 * Starts the plugin from an empty folder. It checks the files written, the console answers and the
 * delayed loading of a player online at start. It also checks that PlayerStatsEnabledEvent fires
 * after 120 ticks and that cancelling it turns the plugin off.
 */
package fr.Alrodex.playerstats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import fr.Alrodex.playerstats.event.PlayerStatsEnabledEvent;
import fr.Alrodex.playerstats.main.Stats;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;
import org.junit.Test;

/** Job 1: the plugin's start on the server stand-in. */
public class StartTest {

	public static class EnabledListener implements Listener {
		final List<PlayerStatsEnabledEvent> events = new ArrayList<PlayerStatsEnabledEvent>();
		/**
		 * When true, the listener cancels the event it receives.
		 */
		boolean cancel;

		@EventHandler
		public void enabled(PlayerStatsEnabledEvent e) {
			events.add(e);
			e.setCancelled(cancel);
		}
	}

	@Test
	public void firstStartWritesFilesAnswersCommandsAndLoadsOnlinePlayers() throws Exception {
		Harness h = Harness.create();
		// Alice joins before the plugin loads, so her stats can only come from the loading of
		// players online at start.
		h.run("join Alice");
		h.load();
		for (String name : new String[] { "config.yml", "ServerStats.yml", "mysql.yml", "AllFile/Players.yml", "AllFile/Stats.yml" })
			assertTrue(name, new File("plugins/PlayerStats/" + name).isFile());
		// mysql.yml is written with the mirror inactive.
		assertFalse(Harness.file("mysql.yml").getBoolean("mysql.active"));
		assertTrue(h.run("stats").contains("[CONSOLE] §cYou are not a player"));
		assertTrue(h.run("setstats").contains("[CONSOLE] §cThe name of the player is missing"));
		assertTrue(h.run("resetstats Nobody").contains("[CONSOLE] §cThe player don't exist or must to be online"));
		assertTrue(h.run("serverstats").contains("[CONSOLE] §6Server : §eMy Server"));

		// As on a join, the stats appear on the 60th tick and not before.
		h.server.tick(59);
		assertFalse(Stats.statsofplayer.containsKey(Harness.uuid("Alice")));
		h.server.tick(1);
		assertTrue(Stats.statsofplayer.containsKey(Harness.uuid("Alice")));
	}

	@Test
	public void enabledEventComesAfter120TicksAndCancellingItDisablesThePlugin() throws Exception {
		// Both cases run, each on a new server folder, uncancelled first.
		for (boolean cancel : new boolean[] { false, true }) {
			Harness h = Harness.start();
			EnabledListener listener = new EnabledListener();
			listener.cancel = cancel;
			Bukkit.getPluginManager().registerEvents(listener, JavaPlugin.getPlugin(Stats.class));
			h.server.tick(119);
			assertEquals(0, listener.events.size());
			h.server.tick(1);
			assertEquals(1, listener.events.size());
			// Only a cancelled event disables the plugin, and /stats then answers that the plugin
			// is disabled.
			assertEquals(cancel, !JavaPlugin.getPlugin(Stats.class).isEnabled());
			assertEquals(cancel, h.run("stats").contains("plugin is disabled"));
			h.server.stop();
		}
	}
}
