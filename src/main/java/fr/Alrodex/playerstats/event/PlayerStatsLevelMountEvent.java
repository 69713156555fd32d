package fr.Alrodex.playerstats.event;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

/**
 * 
 * <h1>Description :</h1> Event appelé lorsqu'un joueur passe un palliers de
 * {@link #getNewLevel()}
 * <p>
 * Il ne faut pas oublier que cette évennement ai user cancellable!
 * </p>
 *
 */
public final class PlayerStatsLevelMountEvent extends Event implements Cancellable {

	/**
	 * This event is fired by StatsFonctions.updateLevel only when the recomputed level is higher
	 * than the stored one. lastlevel is the value before the recompute.
	 */
	private static final HandlerList handlers = new HandlerList();
	private int newlevel, lastlevel;
	private Player player;
	private boolean cancelled;

	/**
	 * <h1>Description :</h1> Constructeur du {@link PlayerStatsLevelMountEvent}
	 * 
	 * @param newlevel
	 * @param lastlevel
	 * @param player
	 */
	public PlayerStatsLevelMountEvent(int newlevel, int lastlevel, Player player) {
		this.newlevel = newlevel;
		this.lastlevel = lastlevel;
		this.player = player;
	}

	/**
	 * Cancelling does not undo the level change, which is already saved. It only stops the
	 * level-up message.
	 */
	@Override
	public void setCancelled(boolean cancel) {
		cancelled = cancel;
	}

	/**
	 * <h1>Description :</h1>
	 * @return {@link Player} du {@link PlayerStatsLevelMountEvent}
	 */
	public Player getPlayer() {
		return player;
	}

	/**
	 * <h1>Description :</h1>
	 * @return l'ancien level du joueur
	 */
	public int getLastLevel() {
		return lastlevel;
	}

	/**
	 * <h1>Description :</h1>
	 * @return le nouveau level du joueur
	 */
	public int getNewLevel() {
		return newlevel;
	}

	@Override
	public HandlerList getHandlers() {
		return handlers;
	}

	/**
	 * <h1>Description :</h1>
	 * @return {@link HandlerList} de cette classe
	 */
	public static HandlerList getHandlerList() {
		// Bukkit looks this static method up when listeners register, so it must return the same
		// list as getHandlers.
		return handlers;
	}

	@Override
	public boolean isCancelled() {
		return cancelled;
	}

}
