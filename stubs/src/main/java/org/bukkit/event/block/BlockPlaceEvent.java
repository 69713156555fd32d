/* Stand-in for the Bukkit API: a player placed a block. */
package org.bukkit.event.block;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

public class BlockPlaceEvent extends Event {
	private static final HandlerList handlers = new HandlerList();
	private final Player player;

	public BlockPlaceEvent(Player player) { this.player = player; }

	public Player getPlayer() { return player; }

	@Override
	public HandlerList getHandlers() { return handlers; }
}
