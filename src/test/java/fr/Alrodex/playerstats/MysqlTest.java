/*
 * Runs against a local MySQL-protocol database. It drops the PlayerStats table, enables the mirror
 * in mysql.yml before the plugin loads, then compares the table rows with the expected stats after
 * joins, kills and a restart. With formount 2, the level is the kill count halved.
 */
package fr.Alrodex.playerstats;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.Test;

/**
 * Job 13: the MySQL mirror, on the MariaDB server of this machine (database, user and password
 * "playerstats", as .ci/run prepares them).
 */
public class MysqlTest {
	private static final String URL = "jdbc:mysql://localhost/playerstats?user=playerstats&password=playerstats";

	/**
	 * Each row becomes "name kills death ratio level", ordered by name. The ratio is read as text,
	 * so it keeps its ".0" or ".5".
	 */
	private static List<String> rows() throws Exception {
		List<String> rows = new ArrayList<String>();
		try (Connection c = DriverManager.getConnection(URL); Statement s = c.createStatement();
				ResultSet r = s.executeQuery("SELECT name, kills, death, ratio, level FROM PlayerStats ORDER BY name")) {
			while (r.next())
				rows.add(r.getString(1) + " " + r.getInt(2) + " " + r.getInt(3) + " " + r.getString(4) + " " + r.getInt(5));
		}
		return rows;
	}

	@Test
	public void eachPlayerHasARowUpdatedOnEveryStatChange() throws Exception {
		try (Connection c = DriverManager.getConnection(URL); Statement s = c.createStatement()) {
			// Dropped first so that rows from an earlier run cannot match.
			s.executeUpdate("DROP TABLE IF EXISTS PlayerStats");
		}
		Harness h = Harness.create("formount: 5", "formount: 2");
		// Written between create and load, so the plugin finds the mirror active when it starts.
		Files.write(new File("plugins/PlayerStats/mysql.yml").toPath(), ("mysql:\n  active: true\n  ip: localhost\n"
				+ "  base: playerstats\n  user: playerstats\n  password: playerstats\n").getBytes(StandardCharsets.UTF_8));
		h.load();
		h.join("Alice", "Bob");
		assertEquals("[Alice 0 0 0 0, Bob 0 0 0 0]", rows().toString());
		h.run("kill Alice Bob", "kill Alice Bob", "kill Bob Alice");
		// Alice has 2 kills and 1 death, so ratio 2.0 and level 2 / 2 = 1. Bob has 1 kill and 2
		// deaths, so ratio 0.5 and level 0.
		assertEquals("[Alice 2 1 2.0 1, Bob 1 2 0.5 0]", rows().toString());

		h.run("quit Alice");
		h.restart();
		h.join("Alice");
		YamlConfiguration stats = Harness.file("AllFile/Stats.yml");
		String alice = Harness.uuid("Alice").toString();
		// After the restart and rejoin, Alice's row must match whatever Stats.yml holds, so the
		// expected text is built from that file.
		assertEquals("[Alice " + stats.getInt(alice + ".kills") + " " + stats.getInt(alice + ".death") + " "
				+ stats.getString(alice + ".ratio") + " " + stats.getInt(alice + ".level") + ", Bob 1 2 0.5 0]", rows().toString());
		h.server.stop();
	}
}
