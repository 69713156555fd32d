package fr.Alrodex.playerstats.event;

import fr.Alrodex.playerstats.api.CustomStats;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

/**
 * 
 * <h1>Description : </h1> Evenement appelé lorsque une CustomStats est update.
 * <p>
 * Cet évennement peut être utilisé notament pour update un scoreboard en lien
 * avec les Customstats.
 * </p>
 *
 */
public final class CustomStatsUpdate extends Event {

	/**
	 * Bukkit requires the instance getHandlers and the static getHandlerList to return this same
	 * list. Events.update fires this once for each custom stat flagged for update.
	 */
	private static final HandlerList handlers = new HandlerList();
	private CustomStats customstat;
	private Player player;

	/**
	 * <h1>Description : </h1> Constructeur de CustomStatsUpdate qui sera appelé
	 * lors du déclenchement de cet evennement.
	 * 
	 * @param player
	 * @param stat
	 */
	public CustomStatsUpdate(Player player, CustomStats stat) {
		this.player = player;
		this.customstat = stat;
	}

	/**
	 * <h1>Description : </h1>
	 * 
	 * @return permet de retourner {@link Player} qui a update ses stats
	 */
	public Player getPlayer() {
		return player;
	}

	/**
	 * <h1>Description : </h1>
	 * 
	 * @return permet de retourner la {@link CustomStats} qui a été update
	 */
	public CustomStats getCustomstat() {
		return customstat;
	}

	@Override
	public HandlerList getHandlers() {
		return handlers;
	}
	
	public static HandlerList getHandlerList() {
        return handlers;
    }
}
