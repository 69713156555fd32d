/* Stand-in for the Bukkit API: the base class of a plugin, set up by the server that loads it. */
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;

public abstract class JavaPlugin implements TabCompleter {
	private static final Map<Class<?>, JavaPlugin> plugins = new HashMap<Class<?>, JavaPlugin>();
	private Server server;
	private String name;
	private File jar;
	private boolean enabled;

	/** Called by the server that loads the plugin from its jar. */
	public final void init(Server server, String name, File jar) {
		this.server = server;
		this.name = name;
		this.jar = jar;
		plugins.put(getClass(), this);
	}

	public void onEnable() {
	}

	public void onDisable() {
	}

	public final void setEnabled(boolean enabled) {
		if (this.enabled == enabled)
			return;
		this.enabled = enabled;
		if (enabled)
			onEnable();
		else
			onDisable();
	}

	public final boolean isEnabled() { return enabled; }
	public final Server getServer() { return server; }
	public final String getName() { return name; }

	/** The plugin's folder, plugins/<name>, relative to the server's working folder. */
	public File getDataFolder() { return new File("plugins", name); }

	public static <T extends JavaPlugin> T getPlugin(Class<T> type) {
		return type.cast(plugins.get(type));
	}

	/** Copies a file of the plugin's jar into its data folder; an existing file stays unless replace. */
	public void saveResource(String path, boolean replace) {
		File out = new File(getDataFolder(), path);
		if (out.exists() && !replace)
			return;
		try (JarFile jarFile = new JarFile(jar)) {
			ZipEntry entry = jarFile.getEntry(path);
			if (entry == null)
				throw new IllegalArgumentException("The embedded resource '" + path + "' cannot be found in " + jar);
			out.getAbsoluteFile().getParentFile().mkdirs();
			try (InputStream in = jarFile.getInputStream(entry)) {
				Files.copy(in, out.toPath(), StandardCopyOption.REPLACE_EXISTING);
			}
		} catch (IOException e) {
			System.err.println("Could not save " + out + ": " + e);
		}
	}

	@Override
	public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
		return null;
	}
}
