/*
 * The Minecraft server stand-in (not the real server): a console program, started in a server
 * folder, that loads each jar in plugins/ by its plugin.yml and enables it, keeps one world named
 * "world", runs scheduled tasks (20 ticks a second) and reads lines from standard input: any
 * command as the console, and verbs for what players do. Every message prints with whom it went to.
 */
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.jar.JarFile;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import standin.entity.CraftPlayer;

public class StandInServer implements Server {
	private final PrintStream out;
	private final PluginManager pluginManager = new PluginManager();
	private final BukkitScheduler scheduler = new BukkitScheduler();
	private final Map<String, PluginCommand> commands = new HashMap<String, PluginCommand>();
	private final List<JavaPlugin> plugins = new ArrayList<JavaPlugin>();
	private final List<PluginClassLoader> loaders = new ArrayList<PluginClassLoader>();
	private final Map<UUID, CraftPlayer> players = new HashMap<UUID, CraftPlayer>();
	private final Map<UUID, CraftPlayer> online = new LinkedHashMap<UUID, CraftPlayer>();
	private final World world = new World() {
		@Override
		public String getName() { return "world"; }
	};
	private final CommandSender console = new CommandSender() {
		@Override public String getName() { return "CONSOLE"; }
		@Override public void sendMessage(String message) { print("CONSOLE", message); }
		@Override public boolean isOp() { return true; }
		@Override public boolean hasPermission(String permission) { return true; }
	};

	public StandInServer(PrintStream out) {
		this.out = out;
		Bukkit.setServer(this);
	}

	public void print(String to, String message) {
		out.println("[" + to + "] " + message);
	}

	/** A plugin jar's class loader: classes it lacks come from the other loaded plugins. */
	private class PluginClassLoader extends URLClassLoader {
		PluginClassLoader(File jar) throws java.net.MalformedURLException {
			super(new URL[] { jar.toURI().toURL() }, StandInServer.class.getClassLoader());
		}

		@Override
		protected Class<?> findClass(String name) throws ClassNotFoundException {
			try {
				return findOwn(name);
			} catch (ClassNotFoundException e) {
				for (PluginClassLoader other : loaders)
					if (other != this)
						try {
							return other.findOwn(name);
						} catch (ClassNotFoundException ignored) {
						}
				throw e;
			}
		}

		private Class<?> findOwn(String name) throws ClassNotFoundException {
			synchronized (getClassLoadingLock(name)) {
				Class<?> loaded = findLoadedClass(name);
				return loaded != null ? loaded : super.findClass(name);
			}
		}
	}

	/**
	 * Loads every plugins/*.jar by its plugin.yml (main class, commands), each after the plugins
	 * named in its depend and softdepend, then enables them in that order.
	 */
	@SuppressWarnings("unchecked")
	public void loadPlugins() throws Exception {
		File[] jars = new File("plugins").listFiles((dir, name) -> name.endsWith(".jar"));
		if (jars == null)
			return;
		Arrays.sort(jars);
		Map<File, Map<String, Object>> descriptions = new LinkedHashMap<File, Map<String, Object>>();
		for (File jar : jars)
			try (JarFile jarFile = new JarFile(jar)) {
				descriptions.put(jar, new Yaml().load(jarFile.getInputStream(jarFile.getEntry("plugin.yml"))));
			}
		List<File> waiting = new ArrayList<File>(descriptions.keySet());
		while (!waiting.isEmpty()) {
			// Here a depend on a plugin that is not in plugins/ is ignored, and a cycle falls back
			// to the first waiting jar; Bukkit refuses to load such plugins.
			File jar = waiting.stream().filter(j -> waiting.stream()
					.noneMatch(w -> dependencies(descriptions.get(j)).contains(descriptions.get(w).get("name"))))
					.findFirst().orElse(waiting.get(0));
			waiting.remove(jar);
			Map<String, Object> description = descriptions.get(jar);
			PluginClassLoader loader = new PluginClassLoader(jar);
			loaders.add(loader);
			JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getDeclaredConstructor().newInstance();
			plugin.init(this, String.valueOf(description.get("name")), jar);
			Object declared = description.get("commands");
			if (declared instanceof Map)
				for (Object name : ((Map<Object, Object>) declared).keySet())
					commands.put(name.toString().toLowerCase(), new PluginCommand(name.toString(), plugin));
			plugins.add(plugin);
		}
		for (JavaPlugin plugin : plugins) {
			out.println("Enabling " + plugin.getName());
			pluginManager.enablePlugin(plugin);
		}
	}

	@SuppressWarnings("unchecked")
	private static List<Object> dependencies(Map<String, Object> description) {
		List<Object> names = new ArrayList<Object>();
		for (String key : new String[] { "depend", "softdepend" })
			if (description.get(key) instanceof List)
				names.addAll((List<Object>) description.get(key));
		return names;
	}

	/** Disables the plugins in the reverse order of their loading. */
	public void stop() {
		for (int i = plugins.size() - 1; i >= 0; i--) {
			JavaPlugin plugin = plugins.get(i);
			out.println("Disabling " + plugin.getName());
			pluginManager.disablePlugin(plugin);
		}
	}

	public void tick(int ticks) {
		for (int i = 0; i < ticks; i++)
			scheduler.tick();
	}

	private CraftPlayer player(String name) {
		UUID id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
		CraftPlayer player = players.get(id);
		if (player == null) {
			player = new CraftPlayer(this, name, id);
			players.put(id, player);
		}
		return player;
	}

	private CraftPlayer onlinePlayer(String name) {
		Player player = getPlayer(name);
		if (player == null)
			throw new IllegalArgumentException(name + " is not online");
		return (CraftPlayer) player;
	}

	public CraftPlayer join(String name, boolean op, int ping) {
		CraftPlayer player = player(name);
		player.setOp(op);
		player.getHandle().ping = ping;
		online.put(player.getUniqueId(), player);
		out.println(name + " joined the game");
		pluginManager.callEvent(new PlayerJoinEvent(player));
		return player;
	}

	public void quit(String name) {
		CraftPlayer player = onlinePlayer(name);
		pluginManager.callEvent(new PlayerQuitEvent(player));
		online.remove(player.getUniqueId());
		out.println(name + " left the game");
	}

	public void chat(String name, String message) {
		// The event fires on the calling thread, and the formatted line reaches only online
		// players. A real server fires player chat off its main thread and also logs the line to
		// the console.
		AsyncPlayerChatEvent event = new AsyncPlayerChatEvent(onlinePlayer(name), "<%1$s> %2$s", message);
		pluginManager.callEvent(event);
		String line = String.format(event.getFormat(), name, event.getMessage());
		for (Player player : online.values())
			player.sendMessage(line);
	}

	public void kill(String killer, String victim) {
		CraftPlayer dead = onlinePlayer(victim);
		dead.setKiller(onlinePlayer(killer));
		pluginManager.callEvent(new PlayerDeathEvent(dead));
		dead.setKiller(null);
	}

	public void killMob(String killer) {
		final Player player = onlinePlayer(killer);
		pluginManager.callEvent(new EntityDeathEvent(new LivingEntity() {
			@Override
			public Player getKiller() { return player; }
		}));
	}

	/** Runs one console line: a verb for what a player does, or a command as the console. */
	public void console(String line) {
		String[] w = line.trim().split(" +");
		String rest = w.length > 2 ? line.trim().split(" +", 3)[2] : "";
		switch (w[0]) {
		case "join":
			boolean op = w.length > 2 && w[2].equals("op");
			join(w[1], op, w.length > (op ? 3 : 2) ? Integer.parseInt(w[w.length - 1]) : 0);
			break;
		case "quit": quit(w[1]); break;
		case "cmd": dispatchCommand(onlinePlayer(w[1]), rest); break;
		case "tab": tabComplete(onlinePlayer(w[1]), line.replaceFirst("^\\s+", "").split(" ", 3)[2]); break;
		case "chat": chat(w[1], rest); break;
		case "place": pluginManager.callEvent(new BlockPlaceEvent(onlinePlayer(w[1]))); break;
		case "break": pluginManager.callEvent(new BlockBreakEvent(onlinePlayer(w[1]))); break;
		case "kill": kill(w[1], w[2]); break;
		case "killmob": killMob(w[1]); break;
		default: dispatchCommand(console, line.trim());
		}
	}

	public List<String> tabComplete(CommandSender sender, String line) {
		String[] parts = line.replaceFirst("^/", "").split(" ", -1);
		PluginCommand command = commands.get(parts[0].toLowerCase());
		List<String> result = command == null ? null
				: command.tabComplete(sender, parts[0], Arrays.copyOfRange(parts, 1, parts.length));
		sender.sendMessage("Tab: " + result);
		return result;
	}

	@Override
	public boolean dispatchCommand(CommandSender sender, String line) {
		String[] parts = line.replaceFirst("^/", "").split(" ");
		String label = parts[0].toLowerCase();
		String[] args = Arrays.copyOfRange(parts, 1, parts.length);
		if (label.equals("tellraw") && args.length >= 2) {
			tellraw(args[0], line.substring(line.indexOf('{')));
		} else if (label.equals("say")) {
			String message = "[" + sender.getName() + "] " + String.join(" ", args);
			for (Player player : online.values())
				player.sendMessage(message);
			console.sendMessage(message);
		} else if (commands.containsKey(label)) {
			commands.get(label).execute(sender, label, args);
		} else {
			sender.sendMessage("Unknown command. Type \"/help\" for help.");
			return false;
		}
		return true;
	}

	/** Prints a chat component's text with its click and hover actions. */
	private void tellraw(String name, String json) {
		Player player = getPlayer(name);
		// A tellraw for a player who is not online does nothing here, whereas the vanilla command
		// reports the failure to the sender.
		if (player == null)
			return;
		StringBuilder text = new StringBuilder();
		StringBuilder actions = new StringBuilder();
		component(JsonParser.parseString(json), text, actions);
		player.sendMessage(text + actions.toString());
	}

	private static void component(JsonElement element, StringBuilder text, StringBuilder actions) {
		if (element.isJsonPrimitive()) {
			text.append(element.getAsString());
			return;
		}
		JsonObject object = element.getAsJsonObject();
		if (object.has("text"))
			text.append(object.get("text").getAsString());
		for (String event : new String[] { "clickEvent", "hoverEvent" }) {
			if (object.has(event)) {
				JsonObject action = object.getAsJsonObject(event);
				StringBuilder value = new StringBuilder();
				component(action.get("value"), value, new StringBuilder());
				actions.append(" {").append(action.get("action").getAsString()).append(": ").append(value).append('}');
			}
		}
		if (object.has("extra"))
			for (JsonElement extra : object.getAsJsonArray("extra"))
				component(extra, text, actions);
	}

	@Override
	public Collection<? extends Player> getOnlinePlayers() {
		// This is a copy taken now, so it does not follow later joins and quits; a real server
		// returns a live unmodifiable view.
		return Collections.unmodifiableCollection(new ArrayList<CraftPlayer>(online.values()));
	}

	@Override
	public OfflinePlayer getOfflinePlayer(String name) {
		Player player = getPlayer(name);
		return player != null ? player : player(name);
	}

	@Override
	public OfflinePlayer getOfflinePlayer(UUID id) {
		CraftPlayer player = players.get(id);
		return player != null ? player : new CraftPlayer(this, null, id);
	}

	@Override
	public Player getPlayer(String name) {
		// Only a whole name matches, ignoring case; Bukkit's getPlayer(String) also accepts the
		// start of an online player's name.
		for (CraftPlayer player : online.values())
			if (player.getName().equalsIgnoreCase(name))
				return player;
		return null;
	}

	@Override
	public Player getPlayer(UUID id) {
		return online.get(id);
	}

	@Override
	public World getWorld(String name) {
		// Only "world", spelled exactly, matches; a real server looks worlds up by lower-cased
		// name.
		return "world".equals(name) ? world : null;
	}

	@Override public PluginManager getPluginManager() { return pluginManager; }
	@Override public BukkitScheduler getScheduler() { return scheduler; }
	@Override public PluginCommand getPluginCommand(String name) { return commands.get(name.toLowerCase()); }
	@Override public CommandSender getConsoleSender() { return console; }
	/**
	 * This returns fixed text here, while a real server reports its own build.
	 */
	@Override public String getBukkitVersion() { return "1.11.2-R0.1-SNAPSHOT"; }

	/**
	 * Starts the server in the working folder. Ticks run every 50 ms; each line read runs on the
	 * same thread. "wait N" pauses the input for N ticks; "stop", or the end of the input, disables
	 * the plugins and exits.
	 */
	public static void main(String[] args) throws Exception {
		final StandInServer server = new StandInServer(System.out);
		ScheduledExecutorService main = Executors.newSingleThreadScheduledExecutor();
		main.submit(() -> { server.loadPlugins(); return null; }).get();
		main.scheduleAtFixedRate(() -> server.tick(1), 50, 50, TimeUnit.MILLISECONDS);
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		String line;
		while ((line = in.readLine()) != null && !line.trim().equals("stop")) {
			final String command = line;
			if (command.trim().isEmpty())
				continue;
			if (command.trim().startsWith("wait ")) {
				Thread.sleep(50L * Integer.parseInt(command.trim().substring(5).trim()));
				continue;
			}
			main.submit(() -> {
				try {
					server.console(command);
				} catch (RuntimeException e) {
					System.out.println("Cannot run '" + command + "': " + e);
				}
			}).get();
		}
		main.submit(server::stop).get();
		main.shutdownNow();
		System.exit(0);
	}
}
