/*
 * Static entry points for reading and changing player statistics kept in the Stats.statsofplayer
 * cache of StatsOfPlayer entries. Reads fall back to StatsFonctions storage for offline players.
 * Changes go through set or Update, which fires PlayerStatsUpdateEvent and, unless it is
 * cancelled, recomputes level then ratio and calls Mysql.update. Level comes from one configured
 * statistic divided by the formount setting, and a rise fires PlayerStatsLevelMountEvent. Custom
 * statistics are registered in Stats.customsstats and copied into each online player's entry, and
 * server-wide values are read through GetServerStats and written to Stats.serverstats.
 */
package fr.Alrodex.playerstats.api;

import api.mkremins.fanciful.FancyMessage;

import fr.Alrodex.playerstats.event.CustomStatsUpdate;
import fr.Alrodex.playerstats.event.PlayerStatsLevelMountEvent;
import fr.Alrodex.playerstats.event.PlayerStatsUpdateEvent;
import fr.Alrodex.playerstats.fonctions.StatsFonctions;
import fr.Alrodex.playerstats.main.GetStats;
import fr.Alrodex.playerstats.main.Mysql;
import fr.Alrodex.playerstats.main.Stats;
import fr.Alrodex.serverstats.GetServerStats;

import java.io.IOException;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;

public class PlayerStatsAPI {

	/**
	 * Keys for get and set; Location has no branch in either, so get returns 0 for it and set
	 * changes nothing.
	 */
	public static enum Statistiques {
		Kills, Death, KillsStreak, Mobkills, Ratio, Level, Health, Hunger, BlocksPlaced, BlocksBroken, Location
	}

	public static void ResetStats(Player player) {
		ResetStats(player.getUniqueId());
	}

	/**
	 * Changes only the cached entry, which must exist or the first setter throws
	 * NullPointerException; no event fires and nothing is written here. Health and hunger go to
	 * fields that StatsOfPlayer's getters ignore, and location, custom stats and the stored ratio
	 * number are left as they were.
	 */
	public static void ResetStats(UUID uuid) {
		StatsOfPlayer stats = Stats.statsofplayer.get(uuid);
		stats.setKills(0);
		stats.setDeath(0);
		stats.setKillstreak(0);
		stats.setLevel(0);
		stats.setMobkills(0);
		stats.setRatiostring("0");
		stats.setBlocksbroken(0);
		stats.setBlocksplaced(0);
		stats.setHealth(20);
		stats.setHunger(20);
		Stats.statsofplayer.put(uuid, stats);
	}

	public static float get(Statistiques stats, Player player) {
		return get(stats, player.getUniqueId());
	}

	/**
	 * Online players are read from the cache and offline ones from StatsFonctions; a key with no
	 * branch, such as Location, falls through to 0.
	 */
	public static float get(Statistiques stats, UUID uuid) {
		if (Bukkit.getOfflinePlayer(uuid).isOnline()) {
			StatsOfPlayer statsplayer = Stats.statsofplayer.get(uuid);
			if (stats == Statistiques.Kills) {
				return statsplayer.getKills();
			} else if (stats == Statistiques.Death) {
				return statsplayer.getDeath();
			} else if (stats == Statistiques.KillsStreak) {
				return statsplayer.getKillstreak();
			} else if (stats == Statistiques.Mobkills) {
				return statsplayer.getMobkills();
			} else if (stats == Statistiques.Ratio) {
				// A ratio text that does not parse, such as the initial "-", gives 0.
				float d = 0;
				try {
					d = Float.valueOf(statsplayer.getRatiostring());
				} catch (Exception e) {
				}
				return d;
			} else if (stats == Statistiques.Level) {
				return statsplayer.getLevel();
			} else if (stats == Statistiques.Health) {
				// StatsOfPlayer.getHealth reads the live player, not the cached field.
				return (float) statsplayer.getHealth();
			} else if (stats == Statistiques.Hunger) {
				return (float) statsplayer.getHunger();
			} else if (stats == Statistiques.BlocksPlaced) {
				return statsplayer.getBlocksplaced();
			} else if (stats == Statistiques.BlocksBroken) {
				return statsplayer.getBlocksbroken();
			}
		} else {
			if (stats == Statistiques.Kills) {
				return StatsFonctions.getKills(uuid);
			} else if (stats == Statistiques.Death) {
				return StatsFonctions.getDeath(uuid);
			} else if (stats == Statistiques.KillsStreak) {
				return StatsFonctions.getKillsStreak(uuid);
			} else if (stats == Statistiques.Mobkills) {
				return StatsFonctions.getMobKills(uuid);
			} else if (stats == Statistiques.Ratio) {
				// Unlike the online branch, a ratio text that does not parse throws
				// NumberFormatException here.
				return Float.valueOf(StatsFonctions.getRatio(uuid));
			} else if (stats == Statistiques.Level) {
				return StatsFonctions.getLevel(uuid);
			} else if (stats == Statistiques.Health) {
				return (float) StatsFonctions.getHealthDouble(uuid);
			} else if (stats == Statistiques.Hunger) {
				return (float) StatsFonctions.getHungerDouble(uuid);
			} else if (stats == Statistiques.BlocksPlaced) {
				return StatsFonctions.getblocksplaced(uuid);
			} else if (stats == Statistiques.BlocksBroken) {
				return StatsFonctions.getblocksbroken(uuid);
			}
		}
		return 0;
	}

	public static Location getLocation(UUID uuid) {
		StatsOfPlayer statsplayer = Stats.statsofplayer.get(uuid);
		return statsplayer.getLocation();
	}

	/**
	 * Online players give their live location; offline ones give the cached location, which needs
	 * a cache entry.
	 */
	public static Location getLocation(OfflinePlayer player) {
		if (!player.isOnline()) {
			StatsOfPlayer statsplayer = Stats.statsofplayer.get(player
					.getUniqueId());
			return statsplayer.getLocation();
		} else {
			return player.getPlayer().getLocation();
		}
	}

	/**
	 * Only the six counters are set; any other key leaves the entry as is but still runs Update,
	 * which recomputes level and ratio from the new counters.
	 */
	public static void set(Statistiques stats, Player player, int i) {
		StatsOfPlayer statsplayer = Stats.statsofplayer.get(player
				.getUniqueId());
		if (stats == Statistiques.Kills) {
			statsplayer.setKills(i);
		}
		if (stats == Statistiques.Death) {
			statsplayer.setDeath(i);
		}
		if (stats == Statistiques.Mobkills) {
			statsplayer.setMobkills(i);
		}
		if (stats == Statistiques.KillsStreak) {
			statsplayer.setKillstreak(i);
		}
		if (stats == Statistiques.BlocksBroken) {
			statsplayer.setBlocksbroken(i);
		}
		if (stats == Statistiques.BlocksPlaced) {
			statsplayer.setBlocksplaced(i);
		}

		Update(player);
	}

	/**
	 * A listener that cancels skips the recompute and Mysql.update, but the cached change made
	 * before this call stays.
	 */
	public static void Update(Player player) {
		PlayerStatsUpdateEvent event = new PlayerStatsUpdateEvent(player);
		Bukkit.getServer().getPluginManager().callEvent(event);
		if (!event.isCancelled()) {
			updateLevel(player);
			updateRatio(player);
			Mysql.update(player);
		}
	}

	public static void updateLevel(Player player) {
		// Stays 1 when mountlevelwith names none of the six options, so the level becomes 1 /
		// formount.
		int mountlevelwith = 1;
		StatsOfPlayer statsplayer = Stats.statsofplayer.get(player
				.getUniqueId());
		if (Stats.cc.getString("mountlevelwith").equalsIgnoreCase("kills"))
			mountlevelwith = (int) get(Statistiques.Kills, player);
		if (Stats.cc.getString("mountlevelwith").equalsIgnoreCase("mobkills"))
			mountlevelwith = (int) get(Statistiques.Mobkills, player);
		if (Stats.cc.getString("mountlevelwith").equalsIgnoreCase("death"))
			mountlevelwith = (int) get(Statistiques.Death, player);
		if (Stats.cc.getString("mountlevelwith").equalsIgnoreCase("killsstreak"))
			mountlevelwith = (int) get(Statistiques.KillsStreak, player);
		if (Stats.cc.getString("mountlevelwith").equalsIgnoreCase("blocksbroken"))
			mountlevelwith = (int) get(Statistiques.BlocksBroken, player);
		if (Stats.cc.getString("mountlevelwith").equalsIgnoreCase("blockplaced"))
			mountlevelwith = (int) get(Statistiques.BlocksPlaced, player);

		// Integer division: 25 kills with formount 10 give level 2, and 9 give 0. formount must be
		// nonzero or this throws ArithmeticException.
		int l = mountlevelwith / Stats.cc.getInt("formount");

		// Read before setLevel, so it still holds the old level.
		int la = (int) get(Statistiques.Level, player);

		statsplayer.setLevel(l);
		// Only a rise fires the event, for example PlayerStatsLevelMountEvent(2, 1, player); a
		// drop is stored without one. Cancelling restores the old level, otherwise an online
		// player gets a clickable message that runs /stats.
		if (statsplayer.getLevel() > la) {
			PlayerStatsLevelMountEvent event = new PlayerStatsLevelMountEvent(
					statsplayer.getLevel(), la, player);
			Bukkit.getServer().getPluginManager().callEvent(event);
			if (event.isCancelled()) {
				statsplayer.setLevel(la);
			} else {
				if (player.isOnline()) {
					String leveladd = GetStats.getConfigSring("leveladd", player.getName());
					new FancyMessage().text(leveladd).tooltip("§2GG !").command("/stats").send(player);
				}
			}
		}
		Mysql.update(player);
	}

	/**
	 * With k kills and d deaths, 0 and 0 give 1, k and 0 give k, 0 and d give 0, and otherwise k/d
	 * is rounded to 2 places; for example, 7 and 2 give 3.5. The result is stored as a number
	 * under "<uuid>.ratio" in Stats.fc and saved at once. Save errors are only printed.
	 */
	public static void updateRatio(UUID uuid) {
		double kd = 0;
		double k = get(Statistiques.Kills, uuid);
		double d = get(Statistiques.Death, uuid);
		if (k == 0 && d == 0)
			kd = 1;
		else if (k > 0 && d == 0)
			kd = k;
		else if (d > 0 && k == 0)
			kd = 0;
		else {
			kd = StatsFonctions.round(k / d, 2);
		}

		Stats.fc.set(uuid + ".ratio", kd);
		try {
			Stats.fc.save(Stats.f);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same ratio rules and storage as the UUID overload; the cached entry takes the new ratio too.
	 */
	public static void updateRatio(Player player) {
		double kd = 0;
		double k = get(Statistiques.Kills, player);
		double d = get(Statistiques.Death, player);
		if (k == 0 && d == 0)
			kd = 1;
		else if (k > 0 && d == 0)
			kd = k;
		else if (d > 0 && k == 0)
			kd = 0;
		else {
			kd = StatsFonctions.round(k / d, 2);
		}
		Stats.fc.set(player.getUniqueId() + ".ratio", kd);
		// Stored as the text of the double, so a ratio of 1 becomes "1.0" and 3.5 becomes "3.5";
		// get parses it back.
		Stats.statsofplayer.get(player.getUniqueId()).setRatiostring(kd + "");
		try {
			Stats.fc.save(Stats.f);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Each online player's entry is rebuilt from storage, so cached values that have not been
	 * written are replaced by stored ones; an account is created first if none exists.
	 */
	public static void registerCustomStat(CustomStats stat) {
		Stats.customsstats.add(stat);
		if (Bukkit.getServer().getOnlinePlayers().size() == 0)
			return;
		for (Player online : Bukkit.getServer().getOnlinePlayers()) {
			Stats.statsofplayer.remove(online.getUniqueId());

			if (!StatsFonctions.playerExist(online))
				StatsFonctions.createAccount(online);

			// The new entry starts with no custom stats, because init loads them only when its
			// list is already non-empty; the loop adds every registered one, the new stat
			// included.
			StatsOfPlayer s = new StatsOfPlayer(online);
			for (CustomStats st : Stats.customsstats) {
				s.addCustomStat(StatsFonctions.GetCustomStats(
						online.getUniqueId(), st.getName()));
			}
			Stats.statsofplayer.put(online.getUniqueId(), s);
		}
	}

	/**
	 * Names match case-insensitively, and listeners of CustomStatsUpdate receive the same cached
	 * object that is returned. With no match, a new object built from the given name is returned
	 * and is not cached.
	 */
	public static CustomStats GetCustomStat(Player player, String customstatname) {
		StatsOfPlayer statsplayer = Stats.statsofplayer.get(player
				.getUniqueId());
		for (CustomStats customstat : statsplayer.getCustomsStats()) {
			if (customstat.getName().equalsIgnoreCase(customstatname)) {
				CustomStatsUpdate event = new CustomStatsUpdate(player,
						customstat);
				Bukkit.getServer().getPluginManager().callEvent(event);

				return customstat;
			}
		}
		return new CustomStats(customstatname, customstatname, false, false,
				"none");

	}

	/**
	 * Sets the value on every case-insensitive match, in the cache only; no event fires, nothing
	 * is written, and no match does nothing.
	 */
	public static void SetCustomStat(Player player, String customstatname,
			String value) {
		StatsOfPlayer statsplayer = Stats.statsofplayer.get(player
				.getUniqueId());

		for (CustomStats customstat : statsplayer.getCustomsStats()) {
			if (customstat.getName().equalsIgnoreCase(customstatname)) {
				customstat.setValue(value);
			}
		}
	}

	public static String getServerStat(GetServerStats.Server serverstats) {
		return GetServerStats.get(serverstats);
	}

	public static String getPingServerStat(GetServerStats.Server serverstats,
			Player player) {
		return GetServerStats.get(serverstats, player);
	}

	/**
	 * Only the five keys tested here change Stats.serverstats; any other value does nothing.
	 */
	public static void setServerStat(GetServerStats.Server serverstats,
			String value) {

		if (serverstats == GetServerStats.Server.version) {
			Stats.serverstats.setVersion(value);
		}
		if (serverstats == GetServerStats.Server.description) {
			Stats.serverstats.setDescription(value);
		}
		if (serverstats == GetServerStats.Server.ip) {
			Stats.serverstats.setIp(value);
		}
		if (serverstats == GetServerStats.Server.name) {
			Stats.serverstats.setName(value);
		}
		if (serverstats == GetServerStats.Server.news) {
			Stats.serverstats.setNews(value);
		}
	}
}
