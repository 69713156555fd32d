package fr.Alrodex.playerstats.event;

import fr.Alrodex.playerstats.api.StatsOfPlayer;
import fr.Alrodex.playerstats.main.Stats;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

/**
 * <h1>Description :</h1> Evenement appelé lorsque les stats d'un joueur sont
 * update par PlayerStatsAPI.Update.
 * <p>
 * Cancelling it skips the level and ratio recalculation and the Mysql write.
 * </p>
 */
public final class PlayerStatsUpdateEvent extends Event implements Cancellable {

	private static final HandlerList handlers = new HandlerList();
	private Player player;
	private boolean cancelled;

	public PlayerStatsUpdateEvent(Player player) {
		this.player = player;
	}

	/**
	 * @return {@link Player} qui a update ses stats
	 */
	public Player getPlayer() {
		return player;
	}

	/**
	 * @return les {@link StatsOfPlayer} du joueur, depuis Stats.statsofplayer
	 */
	public StatsOfPlayer getStats() {
		return Stats.statsofplayer.get(player.getUniqueId());
	}

	@Override
	public boolean isCancelled() {
		return cancelled;
	}

	@Override
	public void setCancelled(boolean cancel) {
		cancelled = cancel;
	}

	@Override
	public HandlerList getHandlers() {
		return handlers;
	}

	public static HandlerList getHandlerList() {
		return handlers;
	}
}
