/* Stand-in for the Bukkit API: whoever sends a command, the console or a player. */
package org.bukkit.command;

public interface CommandSender {
	String getName();
	void sendMessage(String message);
	boolean isOp();
	boolean hasPermission(String permission);
}
