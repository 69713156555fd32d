/* Stand-in for the Bukkit API: the server as plugins see it; standin.StandInServer implements it. */
package org.bukkit;

import java.util.Collection;
import java.util.UUID;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public interface Server {
	Collection<? extends Player> getOnlinePlayers();
	OfflinePlayer getOfflinePlayer(String name);
	OfflinePlayer getOfflinePlayer(UUID id);
	Player getPlayer(String name);
	Player getPlayer(UUID id);
	World getWorld(String name);
	PluginManager getPluginManager();
	/**
	 * BukkitScheduler is a class in this stub; in Bukkit it is an interface.
	 */
	BukkitScheduler getScheduler();
	PluginCommand getPluginCommand(String name);
	boolean dispatchCommand(CommandSender sender, String line);
	CommandSender getConsoleSender();
	String getBukkitVersion();
}
