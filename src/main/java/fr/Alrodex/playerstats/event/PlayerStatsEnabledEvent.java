package fr.Alrodex.playerstats.event;

import fr.Alrodex.playerstats.api.CustomStats;

import java.util.ArrayList;

import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

/**
 * <h1>Description :</h1> Evenement appelé 120 ticks après l'activation du
 * plugin, avec les {@link CustomStats} enregistrées.
 * <p>
 * Cancelling it disables the plugin.
 * </p>
 */
public final class PlayerStatsEnabledEvent extends Event implements Cancellable {

	private static final HandlerList handlers = new HandlerList();
	private ArrayList<CustomStats> customsstats;
	private boolean cancelled;

	public PlayerStatsEnabledEvent(ArrayList<CustomStats> customsstats) {
		this.customsstats = customsstats;
	}

	/**
	 * @return les {@link CustomStats} enregistrées
	 */
	public ArrayList<CustomStats> getCustomsStats() {
		return customsstats;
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
