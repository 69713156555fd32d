/* Stand-in for the Bukkit API, which no registry here serves: only the members PlayerStats calls. */
package org.bukkit;

import java.util.Collection;
import java.util.UUID;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;

public final class Bukkit {
	private static Server server;

	/**
	 * Setting a second server replaces the first in this stub, unlike Bukkit, which throws
	 * UnsupportedOperationException once a server is set.
	 */
	public static void setServer(Server s) { server = s; }
	public static Server getServer() { return server; }
	public static Collection<? extends Player> getOnlinePlayers() { return server.getOnlinePlayers(); }
	public static OfflinePlayer getOfflinePlayer(String name) { return server.getOfflinePlayer(name); }
	public static OfflinePlayer getOfflinePlayer(UUID id) { return server.getOfflinePlayer(id); }
	public static Player getPlayer(String name) { return server.getPlayer(name); }
	public static Player getPlayer(UUID id) { return server.getPlayer(id); }
	public static World getWorld(String name) { return server.getWorld(name); }
	public static PluginManager getPluginManager() { return server.getPluginManager(); }
	public static boolean dispatchCommand(CommandSender sender, String line) { return server.dispatchCommand(sender, line); }
	public static CommandSender getConsoleSender() { return server.getConsoleSender(); }
	public static String getBukkitVersion() { return server.getBukkitVersion(); }
}
