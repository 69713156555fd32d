package fr.Alrodex.playerstats;

import fr.Alrodex.playerstats.main.Stats;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Scanner;
import java.util.UUID;

import org.bukkit.configuration.file.YamlConfiguration;

import standin.StandInServer;

/**
 * The server stand-in in the tests' working folder (target/server), loading the packaged plugin jar
 * from plugins/ as a server does. Everything the server prints is kept for the assertions.
 */
public class Harness {
	private final ByteArrayOutputStream output = new ByteArrayOutputStream();
	private int mark;
	public StandInServer server = new StandInServer(stream());

	/** A new server folder, plugins not loaded yet; pairs of texts edit the default config.yml. */
	public static Harness create(String... configEdits) throws Exception {
		delete(new File("plugins"));
		new File("plugins/PlayerStats").mkdirs();
		Files.copy(Paths.get(System.getProperty("plugin.jar")), Paths.get("plugins/PlayerStats-3.1.jar"));
		if (configEdits.length > 0) {
			try (InputStream in = Harness.class.getResourceAsStream("/config.yml")) {
				String config = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
				for (int i = 0; i < configEdits.length; i += 2)
					config = config.replace(configEdits[i], configEdits[i + 1]);
				Files.write(Paths.get("plugins/PlayerStats/config.yml"), config.getBytes(StandardCharsets.UTF_8));
			}
		}
		return new Harness();
	}

	public static Harness start(String... configEdits) throws Exception {
		return create(configEdits).load();
	}

	/** Loads the plugins; the plugin's static caches are emptied first, as in a new server process. */
	public Harness load() throws Exception {
		Stats.statsofplayer.clear();
		Stats.customsstats.clear();
		server.loadPlugins();
		return this;
	}

	/** Stops the server and starts a new one on the same folder. */
	public void restart() throws Exception {
		server.stop();
		server = new StandInServer(stream());
		load();
	}

	/** Runs console lines and returns what was printed since the last call. */
	public String run(String... lines) {
		for (String line : lines)
			server.console(line);
		return printed();
	}

	private PrintStream stream() {
		try {
			return new PrintStream(output, true, "UTF-8");
		} catch (java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	public String printed() {
		String all = new String(output.toByteArray(), StandardCharsets.UTF_8);
		String since = all.substring(mark);
		mark = all.length();
		return since;
	}

	/** Joins the players and waits the 60 ticks after which their stats are loaded. */
	public void join(String... players) {
		for (String player : players)
			server.console("join " + player);
		server.tick(61);
	}

	public static YamlConfiguration file(String name) {
		return YamlConfiguration.loadConfiguration(new File("plugins/PlayerStats/" + name));
	}

	public static UUID uuid(String name) {
		return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
	}

	private static void delete(File file) {
		File[] children = file.listFiles();
		if (children != null)
			for (File child : children)
				delete(child);
		file.delete();
	}
}
