/* Stand-in for the Bukkit API: a player chats; the format takes the name (%1$s) and the message (%2$s). */
package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

public class AsyncPlayerChatEvent extends Event {
	private static final HandlerList handlers = new HandlerList();
	private final Player player;
	private String format, message;

	public AsyncPlayerChatEvent(Player player, String format, String message) {
		this.player = player;
		this.format = format;
		this.message = message;
	}

	public Player getPlayer() { return player; }
	public String getFormat() { return format; }
	public void setFormat(String format) { this.format = format; }
	public String getMessage() { return message; }
	public void setMessage(String message) { this.message = message; }

	@Override
	public HandlerList getHandlers() { return handlers; }
}
