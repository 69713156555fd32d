/*
 * Holds one player's statistics in memory: the constructor loads counters, ratio text, level,
 * health, hunger and location from StatsFonctions through init, callers change them through
 * setters, and save writes them back. Instances are the values of Stats.statsofplayer, which
 * PlayerStatsAPI reads and updates. The health and hunger getters ignore the stored fields and
 * read the live Player, so that player must still be valid whenever they or save run.
 */
package fr.Alrodex.playerstats.api;

import fr.Alrodex.playerstats.fonctions.StatsFonctions;
import fr.Alrodex.playerstats.main.Stats;

import java.util.ArrayList;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.Player;

public class StatsOfPlayer {

	private Player player;
	private int kills = 0, death = 0, mobkills = 0;
	/**
	 * Keeps "-" only until init replaces it with the stored ratio text; PlayerStatsAPI.get reads
	 * unparsable text as 0.
	 */
	private String ratiostring = "-";
	private int level = 0, killstreak = 0, blocksplaced = 0, blocksbroken = 0;
	/**
	 * Written by init and the setters and printed by sayStats, but getHealth and getHunger never
	 * return them.
	 */
	private double health = 0, hunger = 0;
	private Location location = new Location(Bukkit.getWorld("world"), 0, 0, 0);
	private ArrayList<CustomStats> customsStats = new ArrayList<CustomStats>();

	public StatsOfPlayer(Player player) {
		this.player = player;
		this.init();
	}

	public void sayStats() {
		System.out.println("Kills : " + kills);
		System.out.println("KillsStreak : " + killstreak);
		System.out.println("MobKills : " + mobkills);
		System.out.println("Death : " + death);
		System.out.println("RatioString : " + ratiostring);
		System.out.println("BlocksBroken : " + blocksbroken);
		System.out.println("BlocksPlaced : " + blocksplaced);
		System.out.println("Health : " + health);
		System.out.println("Hunger : " + hunger);
	}

	/**
	 * The first block prints the globally registered names and replacements only when this entry
	 * holds custom stats; the second prints this entry's values. A failure in either block prints
	 * a fixed message instead.
	 */
	public void sayCustomsStats() {
		try {
			if (!getCustomsStats().isEmpty())
				for (CustomStats stat : Stats.customsstats) {
					System.out.println(stat.getName() + " || "
							+ stat.getReplace());
				}
		} catch (Exception e) {
			System.out.println("No Customs stats registered");
		}
		try {
			if (!getCustomsStats().isEmpty()) {
				for (CustomStats stat : getCustomsStats()) {
					System.out.println(stat.getName() + " : " + stat.getValue());
				}
			} else
				System.err.println("No Custom stats");
		} catch (Exception e) {
			System.err.println("grrr");
		}
	}

	public void init() {
		kills = StatsFonctions.getKills(player.getUniqueId());
		death = StatsFonctions.getDeath(player.getUniqueId());
		mobkills = StatsFonctions.getMobKills(player.getUniqueId());
		ratiostring = StatsFonctions.getRatio(player.getUniqueId());
		level = StatsFonctions.getLevel(player.getUniqueId());
		killstreak = StatsFonctions.getKillsStreak(player.getUniqueId());
		blocksplaced = StatsFonctions.getblocksplaced(player.getUniqueId());
		blocksbroken = StatsFonctions.getblocksbroken(player.getUniqueId());
		health = StatsFonctions.getHealthDouble(player.getUniqueId());
		hunger = StatsFonctions.getHungerDouble(player.getUniqueId());
		location = StatsFonctions.getLocation(player.getUniqueId());
		// From the constructor the list is still empty, so no custom stats load here;
		// PlayerStatsAPI.registerCustomStat appends them after construction.
		if (!getCustomsStats().isEmpty())
			for (CustomStats stat : Stats.customsstats) {
				customsStats.add(StatsFonctions.GetCustomStats(
						player.getUniqueId(), stat.getName()));
			}
	}

	/**
	 * Health, hunger and location are taken from the live player rather than the cached fields.
	 * The cached level and counters are stored first, so each recompute by StatsFonctions sees the
	 * final values and does not announce a rise again; the ratio is not written here.
	 */
	public void save() {
		Stats.fc.set(player.getUniqueId() + ".level", level);
		Stats.fc.set(player.getUniqueId() + ".death", death);
		Stats.fc.set(player.getUniqueId() + ".mobkills", mobkills);
		Stats.fc.set(player.getUniqueId() + ".killsstreak", killstreak);
		StatsFonctions.setKills(player.getUniqueId(), kills);
		StatsFonctions.setDeath(player.getUniqueId(), death);
		StatsFonctions.setMobKills(player.getUniqueId(), mobkills);
		StatsFonctions.setKillsStreak(player.getUniqueId(), killstreak);
		StatsFonctions.updateLevel(player);
		StatsFonctions.setblocksbroken(player.getUniqueId(), blocksbroken);
		StatsFonctions.setblocksplaced(player.getUniqueId(), blocksplaced);
		StatsFonctions.setHealthDouble(player.getUniqueId(), player.getHealth());
		StatsFonctions.setHungerDouble(player.getUniqueId(),
				player.getFoodLevel());
		StatsFonctions.setLocation(player.getUniqueId(), player.getLocation());
		StatsFonctions.updateName(player.getUniqueId());
		// Each custom stat is written on its own through setCustomStat, after the built-in values.
		if (!getCustomsStats().isEmpty())
			for (CustomStats stat : getCustomsStats()) {
				StatsFonctions.setCustomStat(player.getUniqueId(), stat);
			}
	}

	public Player getPlayer() {
		return player;
	}

	/**
	 * init and save key storage by this player's UUID, so replacing it moves later loads and saves
	 * to that player.
	 */
	public void setPlayer(Player player) {
		this.player = player;
	}

	public int getKills() {
		return kills;
	}

	public void setKills(int kills) {
		this.kills = kills;
	}

	public int getDeath() {
		return death;
	}

	public void setDeath(int death) {
		this.death = death;
	}

	public int getMobkills() {
		return mobkills;
	}

	public void setMobkills(int mobkills) {
		this.mobkills = mobkills;
	}

	public String getRatiostring() {
		return ratiostring;
	}

	public void setRatiostring(String ratiostring) {
		this.ratiostring = ratiostring;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public int getKillstreak() {
		return killstreak;
	}

	public void setKillstreak(int killstreak) {
		this.killstreak = killstreak;
	}

	public int getBlocksplaced() {
		return blocksplaced;
	}

	public void setBlocksplaced(int blocksplaced) {
		this.blocksplaced = blocksplaced;
	}

	public int getBlocksbroken() {
		return blocksbroken;
	}

	public void setBlocksbroken(int blocksbroken) {
		this.blocksbroken = blocksbroken;
	}

	/**
	 * Returns the live player's health, so setHealth, including ResetStats' value of 20, never
	 * changes what this gives.
	 */
	public double getHealth() {
		return player.getHealth();
	}

	public void setHealth(double health) {
		this.health = health;
	}

	/**
	 * Returns the live food level as a double, for example 17 gives 17.0; setHunger has no effect
	 * on it.
	 */
	public double getHunger() {
		return player.getFoodLevel();
	}

	public void setHunger(double hunger) {
		this.hunger = hunger;
	}

	public Location getLocation() {
		return location;
	}

	public void setLocation(Location location) {
		this.location = location;
	}

	/**
	 * Returns the list itself, so changes through it change this entry.
	 */
	public ArrayList<CustomStats> getCustomsStats() {
		return customsStats;
	}

	/**
	 * Appends without checking for a stat of the same name; GetCustomStat then returns the first
	 * match and SetCustomStat changes every match.
	 */
	public void addCustomStat(CustomStats custom) {
		this.getCustomsStats().add(custom);
	}

}
