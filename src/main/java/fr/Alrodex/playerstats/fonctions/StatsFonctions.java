package fr.Alrodex.playerstats.fonctions;

import api.mkremins.fanciful.FancyMessage;

import fr.Alrodex.playerstats.api.CustomStats;
import fr.Alrodex.playerstats.api.StatsOfPlayer;
import fr.Alrodex.playerstats.event.PlayerStatsLevelMountEvent;
import fr.Alrodex.playerstats.main.GetStats;
import fr.Alrodex.playerstats.main.Mysql;
import fr.Alrodex.playerstats.main.Stats;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Objects;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * <h1>Une classe contenant plusieurs fonctions utile au Stats</h1> Cette
 * classe est relié directement avec le fichier de stats du plugin
 */
public class StatsFonctions {

	/**
	 * Permet d'update le nom d'un joueur dans les stats
	 * 
	 * @param UUID
	 *            d'un joueur(normalement dejà dans les statistiques)
	 */
	public static void updateName(UUID UUID) {
		// The name comes from the server's offline-player lookup, not from the stats file.
		Stats.fc.set(UUID + ".name", Bukkit.getOfflinePlayer(UUID).getName());
		try {
			Stats.fc.save(Stats.f);
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 
	 * Permet d'avoir le nombre de Mobkills d'un Joueur
	 * 
	 * @param UUID
	 * @return le nombre de MobKills
	 */
	public static int getMobKills(UUID UUID) {
		return Stats.fc.getInt(UUID + ".mobkills");
	}

	/**
	 * 
	 * Permet d'avoir le nombre de Killsstreak d'un Joueur
	 * 
	 * @param UUID
	 * @return le nombre de KillsStreak
	 */
	public static int getKillsStreak(UUID UUID) {
		return Stats.fc.getInt(UUID + ".killsstreak");
	}

	/**
	 * 
	 * Permet d'avoir le nombre de kills d'un Joueur
	 * 
	 * @param UUID
	 * @return le nombre de kills
	 */
	public static int getKills(UUID UUID) {
		return Stats.fc.getInt(UUID + ".kills");
	}

	/**
	 * 
	 * Permet d'avoir le nombre de death d'un Joueur
	 * 
	 * @param UUID
	 * @return le nombre de death
	 */
	public static int getDeath(UUID UUID) {
		return Stats.fc.getInt(UUID + ".death");
	}

	/**
	 * 
	 * Permet d'avoir le ratio du joueur
	 * 
	 * @param UUID
	 * @return une string
	 */
	public static String getRatio(UUID UUID) {
		return Stats.fc.getString(UUID + ".ratio");
	}

	/**
	 * <h1>Permet d'avoir le ratio d'un joueur sous la forme double.</h1> A noter
	 * que le ratio du joueur est actualisé en fonction des morts et kills du joueur
	 * 
	 * @param UUID
	 * @return un double
	 */
	public static double getRatioDouble(UUID UUID) {
		return Stats.fc.getDouble(UUID + ".ratio");
	}

	/**
	 * The value is scaled, rounded to a whole number and scaled back: 3.3333 with 2 decimals gives
	 * 333.33, then 333, then 3.33.
	 */
	public static double round(double value, int decimals) {
		double p = Math.pow(10, decimals);
		return Math.round(value * p) / p;
	}

	/**
	 * 
	 * Permet d'update le ratio d'un joueur(ratio kills, death)
	 * 
	 * @param UUIDselect
	 */
	public static void updateRatio(UUID UUIDselect) {
		// 0 kills and 0 deaths store 1, kills with no deaths store the kill count, and deaths with
		// no kills store 0. Otherwise the value is kills/deaths to two decimals, for example 7 and 2
		// give 3.5.
		double k = getKills(UUIDselect);
		double d = getDeath(UUIDselect);
		double kd = 0.0;
		if (k == 0 && d == 0) {
			kd = 1;
		} else if (k > 0 && d == 0) {
			kd = k;
		} else if (d > 0 && k == 0) {
			kd = 0;
		} else {
			kd = k / d;
			kd = round(kd, 2);
		}
		// The ratio is stored as a number, so getRatioDouble reads it and getRatio reads its text.
		Stats.fc.set(UUIDselect + ".ratio", kd);
		try {
			Stats.fc.save(Stats.f);
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	public static int getLevel(UUID UUID) {
		return Stats.fc.getInt(UUID + ".level");
	}

	/**
	 * Permet d'avoir la vie d'un joueur sous la forme d'un double. ATTENTION : je
	 * vous rappelle que pour avoir la vie d'un joueur il faut diviser par 2 le
	 * double afin des coeurs. Un double de D = D/2
	 * 
	 * @param UUID
	 * @return un double
	 */
	public static double getHealthDouble(UUID UUID) {
		return Stats.fc.getDouble(UUID + ".health");
	}

	/**
	 * Permet d'avoir la faim d'un joueur sous la forme d'un double. ATTENTION : je
	 * vous rappelle que pour avoir la faim d'un joueur il faut diviser par 2 le
	 * double afin des cuises. Un double de 2.0 = 1 cuisse
	 * 
	 * @param UUID
	 * @return un double
	 */
	public static double getHungerDouble(UUID UUID) {
		return Stats.fc.getDouble(UUID + ".hunger");
	}

	/**
	 * Permet d'avoir la localisation d'un joueur sous la forme d'une localisation.
	 * Cette étape de conversion(de données) est nécessaire car l'enregistrement
	 * d'une location dans un fichier yml n'est pas possible. En conséquence, on
	 * enregistre la localisation d'un joueur sous forme d'un monde et d'un x, y,
	 * z.
	 * 
	 * @param UUID
	 * @return une localisation
	 */
	@SuppressWarnings("deprecation")
	public static Location getLocation(UUID UUID) {
		// An online player returns the live location, and the stored copy is only read for offline
		// players.
		OfflinePlayer player = Bukkit.getOfflinePlayer(UUID);
		if (!player.isOnline()) {
			String world = Stats.fc.getString(UUID + ".location.world");
			int x = Stats.fc.getInt(UUID + ".location.x");
			int y = Stats.fc.getInt(UUID + ".location.y");
			int z = Stats.fc.getInt(UUID + ".location.z");
			return new Location(Bukkit.getWorld(world), x, y, z);
		} else {
			return player.getPlayer().getLocation();
		}

	}

	/**
	 * Permet d'avoir le nombre de bloks placé par un joueur
	 * 
	 * @param UUID
	 * @return un int
	 */
	public static int getblocksplaced(UUID UUID) {
		return Stats.fc.getInt(UUID + ".blocksplaced");
	}

	/**
	 * Permet d'avoir le nombre de bloks cassé par un joueur
	 * 
	 * @param UUID
	 * @return un int
	 */
	public static int getblocksbroken(UUID UUID) {
		return Stats.fc.getInt(UUID + ".blocksbroken");
	}

	/**
	 * Permet de définir la vie d'un joueur à un double
	 * 
	 * @param UUID
	 * @param health
	 */
	public static void setHealthDouble(UUID UUID, double health) {
		Stats.fc.set(UUID + ".health", health);
		try {
			Stats.fc.save(Stats.f);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Permet de définir la faim d'un joueur à un double
	 * 
	 * @param UUID
	 * @param hunger
	 */
	public static void setHungerDouble(UUID UUID, double hunger) {
		Stats.fc.set(UUID + ".hunger", hunger);
		try {
			Stats.fc.save(Stats.f);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Permet de set à un joueur sa localisation.
	 * 
	 * @param UUID
	 * @param loc
	 * @see StatsFonctions#getLocation(UUID)
	 */
	public static void setLocation(UUID UUID, Location loc) {
		// Only the world name and block coordinates are kept. The fractional position, yaw and
		// pitch are lost, so getLocation returns the block corner.
		Stats.fc.set(UUID + ".location.world", loc.getWorld().getName());
		Stats.fc.set(UUID + ".location.x", loc.getBlockX());
		Stats.fc.set(UUID + ".location.y", loc.getBlockY());
		Stats.fc.set(UUID + ".location.z", loc.getBlockZ());
		try {
			Stats.fc.save(Stats.f);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Permet de set à un joueur son nombre de blocs placés.
	 * 
	 * @param UUID
	 * @param blocksplaced
	 * @see StatsFonctions#getblocksplaced(UUID)
	 */
	public static void setblocksplaced(UUID UUID, int blocksplaced) {
		Stats.fc.set(UUID + ".blocksplaced", blocksplaced);
		try {
			Stats.fc.save(Stats.f);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Permet de set à un joueur son nombre de blocs cassés.
	 * 
	 * @param UUID
	 * @param blocksbroken
	 * @see StatsFonctions#getblocksbroken(UUID)
	 */
	public static void setblocksbroken(UUID UUID, int blocksbroken) {
		Stats.fc.set(UUID + ".blocksbroken", blocksbroken);
		try {
			Stats.fc.save(Stats.f);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Permet la mise a jours des level des joueurs
	 * 
	 * @param Playerselect
	 * @see StatsFonctions#getKills(UUID)
	 */
	public static void updateLevel(OfflinePlayer Playerselect) {
		int mountlevelwith = 1;
		if(Stats.cc.getString("mountlevelwith").equalsIgnoreCase("kills")) {
			mountlevelwith = getKills(Playerselect.getUniqueId());
		}
		if(Stats.cc.getString("mountlevelwith").equalsIgnoreCase("mobkills")) {
			mountlevelwith = getMobKills(Playerselect.getUniqueId());
		}
		if(Stats.cc.getString("mountlevelwith").equalsIgnoreCase("death")) {
			mountlevelwith = getDeath(Playerselect.getUniqueId());
		}
		if(Stats.cc.getString("mountlevelwith").equalsIgnoreCase("killsstreak")) {
			mountlevelwith = getKillsStreak(Playerselect.getUniqueId());
		}
		
		// The level is the chosen counter divided by the configured "formount" step, rounded down:
		// 25 kills with a step of 10 gives level 2. If "mountlevelwith" matches none of the four
		// names, the counter stays 1, so the level is 0 for any step above 1.
		int l = mountlevelwith / Stats.cc.getInt("formount");
		int la = getLevel(Playerselect.getUniqueId());
		Stats.fc.set(Playerselect.getUniqueId() + ".level", l);
		try {
			Stats.fc.save(Stats.f);
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Only a rise of an online player fires the event. la is the level stored before this
		// recompute, so an unchanged or lower level sends no message.
		if (getLevel(Playerselect.getUniqueId()) > la && Playerselect.isOnline()) {
			// Evenement
			PlayerStatsLevelMountEvent event = new PlayerStatsLevelMountEvent(getLevel(Playerselect.getUniqueId()), la,
					Playerselect.getPlayer());
			Bukkit.getServer().getPluginManager().callEvent(event);

			// Cancelling only suppresses the level-up message. The new level has already been
			// written and saved above.
			if (!event.isCancelled()) {
				String leveladd = GetStats.getConfigSring("leveladd", Playerselect.getName());
				new FancyMessage().text(leveladd).tooltip("§2GG !").command("/stats").send(Playerselect.getPlayer());
			}
		}

		// Every level recompute also refreshes the ratio and pushes the player to MySQL, so each
		// kill, death or mob kill setter pays for both.
		updateRatio(Playerselect.getUniqueId());
		Mysql.update(Playerselect);

	}

	/**
	 * Permet de set les kills à un joueur
	 * 
	 * @param UUID
	 * @param kills
	 * @see StatsFonctions#getKills(UUID)
	 */
	public static void setKills(UUID UUID, int kills) {
		// Every setter saves the whole stats file right away. Kills, mob kills and deaths also
		// trigger updateLevel, but the kill streak does not.
		Stats.fc.set(UUID + ".kills", kills);
		try {
			Stats.fc.save(Stats.f);
		} catch (IOException e) {
			e.printStackTrace();
		}
		updateLevel(Bukkit.getOfflinePlayer(UUID));

	}

	/**
	 * Permet de set le killstreak à un joueur
	 * 
	 * @param UUID
	 * @param killsstreak
	 * @see StatsFonctions#getKillsStreak(UUID)
	 */
	public static void setKillsStreak(UUID UUID, int killsstreak) {
		Stats.fc.set(UUID + ".killsstreak", killsstreak);
		try {
			Stats.fc.save(Stats.f);
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Permet de set mobkills à un joueur
	 * 
	 * @param UUID
	 * @param mobkills
	 * @see StatsFonctions#getMobKills(UUID)
	 */
	public static void setMobKills(UUID UUID, int mobkills) {
		Stats.fc.set(UUID + ".mobkills", mobkills);
		try {
			Stats.fc.save(Stats.f);
		} catch (IOException e) {
			e.printStackTrace();
		}
		updateLevel(Bukkit.getOfflinePlayer(UUID));

	}

	/**
	 * Permet de set le nombre de death à un joueur
	 * 
	 * @param uuid
	 * @param death
	 * @see StatsFonctions#getDeath(UUID)
	 */
	public static void setDeath(UUID uuid, int death) {
		Stats.fc.set(uuid + ".death", death);
		try {
			Stats.fc.save(Stats.f);
		} catch (IOException e) {
			e.printStackTrace();
		}
		updateLevel(Bukkit.getOfflinePlayer(uuid));
	}

	/**
	 * Permet de set une valeur d'une {@link CustomStats} à un joueur !
	 * 
	 * @param uuid du joueur
	 * @param stat {@link CustomStats} à save pour le joueur !
	 */
	public static void setCustomStat(UUID uuid, CustomStats stat) {
		// Non-storable stats are silently not written.
		if (stat.isStorable()) {
			Stats.fc.createSection(uuid + ".customstats." + stat.getName() + ".value");
			Stats.fc.set(uuid + ".customstats." + stat.getName() + ".value", stat.getValue() + "");
			Stats.fc.createSection(uuid + ".customstats." + stat.getName() + ".replace");
			Stats.fc.set(uuid + ".customstats." + stat.getName() + ".replace", stat.getReplace());
			Stats.fc.createSection(uuid + ".customstats." + stat.getName() + ".update");
			Stats.fc.set(uuid + ".customstats." + stat.getName() + ".update", stat.isUpdate());
			try {
				Stats.fc.save(Stats.f);
			} catch (IOException e) {
				e.printStackTrace();
			}

		}

	}
	
	public static CustomStats GetCustomStats(UUID uuid, String customstatname) {
		// This template is only returned with its placeholder values if no registered stat has
		// this name.
		CustomStats stat = new CustomStats(customstatname, "[none]", false, true, "none");
		// setCustomStat writes values as strings, while createAccount writes the int 0. That int
		// is not a string here, so it counts as absent and the player gets the registered defaults
		// for value, replace and update.
		if(!Stats.fc.isString(uuid + ".customstats." + customstatname + ".value")) {
			for(CustomStats cs : Stats.customsstats) {
				if(Objects.equals(cs.getName(), customstatname)) {
					stat.setValue(cs.getValue());
					stat.setReplace(cs.getReplace());
					stat.setUpdate(cs.isUpdate());
				}
			}
			return stat;
		}else {
		stat.setValue(Stats.fc.getString(uuid + ".customstats." + customstatname + ".value"));
		stat.setReplace(Stats.fc.getString(uuid + ".customstats." + customstatname + ".replace"));
		stat.setUpdate(Stats.fc.getBoolean(uuid + ".customstats." + customstatname + ".update"));
		return stat;
		}
	}

	/**
	 * Permet de créer un compte à un joueur
	 * 
	 * @param player
	 */
	public static void createAccount(Player player) {
		// This marker in the separate players file is what playerExist checks. A stats section
		// without it is treated as no account.
		Stats.pc.createSection("" + player.getUniqueId());
		Stats.pc.set("" + player.getUniqueId(), true);

		try {
			Stats.pc.save(Stats.p);
		} catch (IOException e1) {
			e1.printStackTrace();
		}

		Stats.fc.createSection(player.getUniqueId() + "");
		Stats.fc.set(player.getUniqueId() + ".name", player.getName());

		Stats.fc.createSection(player.getUniqueId() + ".kills");
		Stats.fc.set(player.getUniqueId() + ".kills", 0);

		// death
		Stats.fc.createSection(player.getUniqueId() + ".death");
		Stats.fc.set(player.getUniqueId() + ".death", 0);

		// ratio
		Stats.fc.createSection(player.getUniqueId() + ".ratio");
		Stats.fc.set(player.getUniqueId() + ".ratio", 0);

		// name
		Stats.fc.createSection(player.getUniqueId() + ".name");
		Stats.fc.set(player.getUniqueId() + ".name", player.getName());

		// mobkills
		Stats.fc.createSection(player.getUniqueId() + ".mobkills");
		Stats.fc.set(player.getUniqueId() + ".mobkills", 0);

		// killsstreak
		Stats.fc.createSection(player.getUniqueId() + ".killsstreak");
		Stats.fc.set(player.getUniqueId() + ".killsstreak", 0);

		// level
		Stats.fc.createSection(player.getUniqueId() + ".level");
		Stats.fc.set(player.getUniqueId() + ".level", 0);

		// customstats
		if (!Stats.customsstats.isEmpty()) {

			// The list is written only when at least one custom stat is storable. Non-storable
			// stats get no entry at all.
			ArrayList<String> allnames = new ArrayList<>();

			for (CustomStats stat : Stats.customsstats) {
				if (stat.isStorable()) {
					allnames.add(stat.getName());

					// list
					Stats.fc.createSection(player.getUniqueId() + ".customstats.list");

					// value
					Stats.fc.createSection(player.getUniqueId() + ".customstats." + stat.getName() + ".value");
					Stats.fc.set(player.getUniqueId() + ".customstats." + stat.getName() + ".value", 0);

					// replace
					Stats.fc.createSection(player.getUniqueId() + ".customstats." + stat.getName() + ".replace");
					Stats.fc.set(player.getUniqueId() + ".customstats." + stat.getName() + ".replace",
							stat.getReplace());

					// update
					Stats.fc.createSection(player.getUniqueId() + ".customstats." + stat.getName() + ".update");
					Stats.fc.set(player.getUniqueId() + ".customstats." + stat.getName() + ".update", stat.isUpdate());
				}

			}

			if (!allnames.isEmpty()) {
				Stats.fc.set(player.getUniqueId() + ".customstats.list", allnames);

			}
		}

		try {
			Stats.fc.save(Stats.f);
		} catch (IOException e1) {
			e1.printStackTrace();
		}

	}

	/**
	 * Permet de reset les stats d'un joueur
	 * 
	 * @param UUID
	 * @return une string
	 */
	public static String resetPlayer(UUID UUID) {
		try {
			setDeath(UUID, 0);
			setKills(UUID, 0);
			setKillsStreak(UUID, 0);
			setMobKills(UUID, 0);
			// setKillsStreak does not recompute the level, so this explicit call covers setups
			// where the level follows the kill streak.
			updateLevel(Bukkit.getOfflinePlayer(UUID));
			setblocksbroken(UUID, 0);
			setblocksplaced(UUID, 0);
			setHealthDouble(UUID, 0);
			setHungerDouble(UUID, 0);
			setLocation(UUID, new Location(Bukkit.getWorld("world"), 0, 0, 0));
			for(CustomStats customstat : Stats.customsstats) {
				try {
					if(customstat.isStorable()) {
						customstat.setValue("none");
						setCustomStat(UUID, customstat);
					}
				}catch(Exception e) {
				
				}
			}
			// An online player's cached stats are reloaded from the reset file, so /stats and the
			// save on quit keep the reset values.
			if (Stats.statsofplayer.containsKey(UUID)) {
				StatsOfPlayer s = new StatsOfPlayer(Bukkit.getPlayer(UUID));
				for (CustomStats st : Stats.customsstats) {
					s.addCustomStat(GetCustomStats(UUID, st.getName()));
				}
				Stats.statsofplayer.put(UUID, s);
			}
			return "§aStats reset !";
		} catch (Exception e) {
			e.printStackTrace();
			return "§cError please report that to the dev";
		}

	}

	/**
	 * Permet de savoir si le joueur posséde des statistiques
	 * 
	 * @param player
	 * @return vrai si oui faux si non
	 */
	public static boolean playerExist(Player player) {
		try {
			// A missing key reads as false, so a player with no marker is reported as having no
			// stats.
			if (!Stats.pc.getBoolean("" + player.getUniqueId())) {
				return false;
			} else {
				return true;
			}
		} catch (Exception e) {
			return false;
		}

	}

	/**
	 * Permet de savoir si un {@link CommandSender} à la permission d'effectué la action ou la commande.
	 * @param player à tester
	 * @param permission à tester
	 * @param effectByConfig	Ou non, si elle dépend du setting {@link GetStats#permisactif}
	 * @param needToBeOP	Ou non, si elle a besoin d'être OP
	 * @return Vrai si elle a la capacité d'effectué la commande.
	 * @see CommandSender#hasPermission(String)
	 */
	public static boolean playerHasPermission(CommandSender player, String permission, boolean effectByConfig, boolean needToBeOP) {
		// Without the config switch, only needToBeOP matters. With permisactif on, the permission
		// node or OP is enough and needToBeOP is ignored. With it off, the same rule applies as
		// without the switch.
		if(!effectByConfig) {
			if(needToBeOP) {
				if(player.isOp()) {
					return true;
				}
				return false;
			}
			return true;
		}else {
			if(GetStats.permisactif) {
				if(player.hasPermission(permission) || player.isOp() == true) {
					return true;
				}
				return false;
			}else {
				if(needToBeOP) {
					if(player.isOp()) {
						return true;
					}
					return false;
				}
				return true;
			}
		}
	}
}
