/* Stand-in for the Bukkit API: a player is quitting; still online while it runs. */
package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

public class PlayerQuitEvent extends Event {
	private static final HandlerList handlers = new HandlerList();
	private final Player player;

	public PlayerQuitEvent(Player player) { this.player = player; }

	public Player getPlayer() { return player; }

	@Override
	public HandlerList getHandlers() { return handlers; }
}
