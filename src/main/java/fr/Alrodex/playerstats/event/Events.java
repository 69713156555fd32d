/*
 * Listens to Bukkit events to keep per-player stat counters current and to load and unload each
 * player's cached StatsOfPlayer. Block, death and kill handlers read a counter through
 * PlayerStatsAPI and write it back one higher. Joining schedules a delayed load into
 * Stats.statsofplayer, and quitting saves and removes that entry. The listener also puts the
 * player's level into chat, runs a configured console command on level-up, turns a
 * PlayerStatsUpdateEvent into CustomStatsUpdate events, and shows operators a new-version notice.
 */
package fr.Alrodex.playerstats.event;

import fr.Alrodex.playerstats.api.CustomStats;
import fr.Alrodex.playerstats.api.PlayerStatsAPI;
import fr.Alrodex.playerstats.api.PlayerStatsUpdate;
import fr.Alrodex.playerstats.api.StatsOfPlayer;
import fr.Alrodex.playerstats.application.Main;
import fr.Alrodex.playerstats.fonctions.StatsFonctions;
import fr.Alrodex.playerstats.main.GetStats;
import fr.Alrodex.playerstats.main.Mysql;
import fr.Alrodex.playerstats.main.Stats;

import org.bukkit.Bukkit;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;

/**
 * 
 * <h1>Description :</h1>
 * <p>
 * Cette classe contient tout les events utiles pour le fonctionnement de ce
 * plugin
 * </p>
 *
 */
public class Events implements Listener {

	/**
	 * Fires one CustomStatsUpdate for each custom stat whose update flag is set; stats with the
	 * flag off fire nothing. An exception leaves the loop and is dropped, so the stats after it
	 * fire no event.
	 */
	@EventHandler
	public void update(PlayerStatsUpdateEvent e) {
		try {
			for (CustomStats customstat : e.getStats().getCustomsStats()) {
				if (customstat.isUpdate() == true) {
					CustomStatsUpdate event = new CustomStatsUpdate(e.getPlayer(), customstat);
					Bukkit.getServer().getPluginManager().callEvent(event);

				}
			}
		} catch (Exception e1) {
		}

	}

	@EventHandler
	public void blockPlaced(BlockPlaceEvent e) {
		Player player = e.getPlayer();
		// Read, cast to int, add one and write back, so a player with 41 placed blocks is stored
		// with 42.
		PlayerStatsAPI.set(PlayerStatsAPI.Statistiques.BlocksPlaced, player,
				(int) PlayerStatsAPI.get(PlayerStatsAPI.Statistiques.BlocksPlaced, player) + 1);

	}

	@EventHandler
	public void blockBreak(BlockBreakEvent e) {
		Player player = e.getPlayer();
		PlayerStatsAPI.set(PlayerStatsAPI.Statistiques.BlocksBroken, player,
				(int) PlayerStatsAPI.get(PlayerStatsAPI.Statistiques.BlocksBroken, player) + 1);
	}

	@EventHandler
	public void DeathAndKills(PlayerDeathEvent e) {
		Player player = e.getEntity();
		// The death is counted before the killer check, so a player death with no killer still
		// adds one.
		PlayerStatsAPI.set(PlayerStatsAPI.Statistiques.Death, player,
				(int) PlayerStatsAPI.get(PlayerStatsAPI.Statistiques.Death, player) + 1);
		// getKiller returns null when no player killed; null fails instanceof, so no kill is
		// counted.
		if (player.getKiller() instanceof Player) {
			Player killer = player.getKiller();
			try {
				PlayerStatsAPI.set(PlayerStatsAPI.Statistiques.Kills, killer,
						(int) PlayerStatsAPI.get(PlayerStatsAPI.Statistiques.Kills, killer) + 1);
			} catch (Exception e1) {
			}

		}
	}

	@EventHandler
	public void entity(EntityDeathEvent e) {
		try {
			LivingEntity entity = e.getEntity();
			Player player = e.getEntity().getKiller();
			// EntityDeathEvent also fires for players, whose deaths are counted by DeathAndKills,
			// so this check keeps them out of Mobkills.
			if (!(entity instanceof Player)) {
				PlayerStatsAPI.set(PlayerStatsAPI.Statistiques.Mobkills, player,
						(int) PlayerStatsAPI.get(PlayerStatsAPI.Statistiques.Mobkills, player) + 1);
			}
		} catch (Exception e1) {

		}
	}

	/**
	 * At HIGHEST priority this handler runs after lower-priority listeners, so the replacement
	 * also applies to formats that they set.
	 */
	@EventHandler(priority = EventPriority.HIGHEST)
	public void onPlayerChat(AsyncPlayerChatEvent event) {
		try {
			Player player = event.getPlayer();
			String format = event.getFormat();
			String msg = event.getMessage();
			int lvl = (int) PlayerStatsAPI.get(PlayerStatsAPI.Statistiques.Level, player);
			String toReplace = Stats.cc.getString("replace");
			// The configured placeholder becomes the level in both the format and the message; at
			// level 5 each occurrence becomes "5".
			format = format.replace(toReplace, lvl + "");
			msg = msg.replace(toReplace, lvl + "");
			event.setFormat(format);
			event.setMessage(msg);
		} catch (Exception e) {
			System.err.println("The tchat replace don't work");
		}

	}

	@EventHandler
	public void mountlevel(PlayerStatsLevelMountEvent e) {
		if (Stats.cc.getBoolean("execommandactive")) {
			String s = GetStats.getConfigSring("execommand", e.getPlayer().getName());
			// The command is built from the "execommand" setting and the player's name, and it
			// runs as the console.
			Bukkit.dispatchCommand(Bukkit.getConsoleSender(), s);
		}
	}

	@EventHandler(priority = EventPriority.HIGHEST)
	public void playerJoin(PlayerJoinEvent e) {
		Player player = e.getPlayer();

		// The load waits 60 ticks, about three seconds at 20 ticks per second. Until then the
		// player has no cache entry, a case that deco handles.
		Stats.getPlugin(Stats.class).getServer().getScheduler().runTaskLater(Stats.getPlugin(Stats.class),
				new Runnable() {
					public void run() {
						// A player who left before the task ran gets no entry, since deco has
						// already run and nothing else would remove one.
						if (!player.isOnline())
							return;
						// stats existence
						try {
							if (StatsFonctions.playerExist(player)) {
								// nothing to do
							} else {

								// create account
								StatsFonctions.createAccount(player);
							}

							StatsOfPlayer s = new StatsOfPlayer(player);
							for (CustomStats st : Stats.customsstats) {
								// GetCustomStats takes the value stored in the file when it is
								// text, and otherwise uses the configured defaults for that name.
								CustomStats cs = StatsFonctions.GetCustomStats(player.getUniqueId(), st.getName());
								s.addCustomStat(cs);
							}
							Stats.statsofplayer.put(player.getUniqueId(), s);
							// Mysql.update reads the cached entry, so it runs once the entry is put.
							Mysql.update(player);
						} catch (Exception ex) {
							System.err.println("Error with the stats of the player");
						}

					}
				}, 1 * 60L);

		if (e.getPlayer().isOp()) {
			// Only operators, and only while Main.isupdate is false, get the notice. It comes 120
			// ticks after join, after the stats load.
			if (Main.isupdate == false) {
				Stats.getPlugin(Stats.class).getServer().getScheduler().runTaskLater(Stats.getPlugin(Stats.class),
						new Runnable() {
							public void run() {
								player.sendMessage("§f[§ePlayerstats§f] §ca new version of Playerstats is aviable : "
										+ PlayerStatsUpdate.getPlayerStatsNewVersion());
								player.sendMessage("§eThis version has been published the " + PlayerStatsUpdate.getDate());
								player.sendMessage("§eUpdate level : " + PlayerStatsUpdate.getLevelOfUpdateColor()
										+ PlayerStatsUpdate.getLevelOfUpdate());
								player.sendMessage("§a*" + PlayerStatsUpdate.getMessage() + "*");
								player.sendMessage("§6Changes : ");
								for (String s : PlayerStatsUpdate.getChanges()) {
									player.sendMessage("§e- " + s);
								}

							}
						}, 2 * 60L);

			}

		}

	}

	@EventHandler
	public void deco(PlayerQuitEvent e) {
		Player player = e.getPlayer();
		StatsOfPlayer stats = Stats.statsofplayer.get(player.getUniqueId());
		// the stats are only loaded some ticks after joining
		if (stats != null) {
			stats.save();
		}
		// The entry is removed even when nothing was loaded, so the cache holds only players who
		// are still online.
		Stats.statsofplayer.remove(player.getUniqueId());
	}

}
