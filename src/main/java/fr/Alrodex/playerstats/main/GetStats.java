/*
 * Builds the stat screens sent to players and to the console. Both `player` overloads check access
 * and may notify the target. They then send a title line followed by the lines from `stats`.
 * `stats` reads the `lines` count from config.yml and resolves the keys "1" to "n" through
 * `getConfigSring`. `getConfigSring` turns & colour codes into § codes and fills placeholders. It
 * takes live values from `PlayerStatsAPI` when the target is online and stored values from
 * `StatsFonctions` by UUID otherwise, then substitutes every entry of `Stats.customsstats` by its
 * replace token.
 */
package fr.Alrodex.playerstats.main;

import api.mkremins.fanciful.FancyMessage;

import fr.Alrodex.playerstats.api.CustomStats;
import fr.Alrodex.playerstats.api.PlayerStatsAPI;
import fr.Alrodex.playerstats.fonctions.StatsFonctions;

import java.io.File;
import java.util.ArrayList;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

public class GetStats {
	/**
	 * Loaded once when the class initialises; these are separate objects from the same-path files
	 * that `Stats.prepare` loads.
	 */
	static File conf = new File("plugins/PlayerStats/config.yml");
	static FileConfiguration confc = YamlConfiguration.loadConfiguration(conf);
	static File f = new File("plugins/PlayerStats/AllFile/Stats.yml");
	static FileConfiguration fc = YamlConfiguration.loadConfiguration(f);

	/**
	 * Read only at class load, so a later edit of `permission` in config.yml is not seen until the
	 * class is loaded again.
	 */
	public static boolean permisactif = confc.getBoolean("permission");
 	
	@SuppressWarnings("deprecation")
	public static void player(Player player , String playertarget) {
		// The comparison is case-sensitive: a player named Steve typing "/stats steve" takes the
		// other-player branch and needs `playerstats.stats.other`.
		if (player.getName().equals(playertarget)) {
			if (StatsFonctions.playerHasPermission(player, "playerstats.stats", true,false)==true) {
				String title = getConfigSring("title",player.getName());
					// Clicking the title runs "/stats" again, which redraws the screen with fresh
					// values.
					new FancyMessage().text(title).command("/stats").tooltip("§aUpdate").send(player);
					for (String msg : stats(player.getName())) {
						player.sendMessage(msg);
					}
			}else{
				player.sendMessage("§cYou have not the permission : playerstats.stats");
				
			}
		}else{
			// Any exception raised while building or sending another player's stats ends here and
			// is reported to the viewer as the target being offline.
			try {
				if (StatsFonctions.playerHasPermission(player, "playerstats.stats.other", true,false)) {
					String alert = getConfigSring("alertmessage",player.getName());
					// An online target is told who is looking; clicking the alert runs "/stats
					// <viewer>" so they can look back.
					if (Bukkit.getOfflinePlayer(playertarget).isOnline()) {
						new FancyMessage().text(alert).tooltip(getConfigSring("toolipalert",player.getName())).command("/stats "+player.getName()).send(Bukkit.getPlayer(playertarget));
					}
					String title = getConfigSring("secondtitle",playertarget);
					new FancyMessage().text(title).command("/stats "+playertarget).tooltip("§aUpdate").send(player);
					for (String msg : stats(playertarget)) {
						player.sendMessage(msg);
					}
				}else{
					player.sendMessage("§cYou have not the permission : playerstats.stats.other");
				}
			}catch (Exception e) {
				player.sendMessage("§cThe Player is Offline");
			}
		}
	}

	/**
	 * Overload for a plain sender such as the console: only operators pass, and the title is sent
	 * as plain text with no click action.
	 */
	public static void player(CommandSender sender , String playertarget) {
		try {
			if (sender.isOp()) {
				
				if (Bukkit.getOfflinePlayer(playertarget).isOnline()) {
					Bukkit.getPlayer(playertarget).sendMessage("§aThe Server is looking at your stats");
				}
				String title = getConfigSring("secondtitle",playertarget);
				sender.sendMessage(title);
				for (String msg : stats(playertarget)) {
					sender.sendMessage(msg);
				}
			}else{
				sender.sendMessage("§cYou are not the console or a player");
			}
		}catch (Exception e) {
			sender.sendMessage("§cThe Player is Offline or a bug is detected");
		}
	}

	// Reads a config message and fills in the colour codes and the stat placeholders of the given player
	public static String getConfigSring(String s,String player) {
		// config.yml is reloaded from disk on every call, so message edits apply without a
		// restart. A screen of n lines reads the file n + 1 times through `stats`.
		File conf = new File("plugins/PlayerStats/config.yml");
		// Key `s` must exist in config.yml; otherwise `getString` gives null and the replace below
		// throws.
		String sget = YamlConfiguration.loadConfiguration(conf).getString(s);
		// Every & becomes §, for example "&aKills: [KILLS]" becomes "§aKills: [KILLS]".
		sget = sget.replace("&", "§");
		
		@SuppressWarnings("deprecation")
		OfflinePlayer playero = Bukkit.getOfflinePlayer(player);

		if (playero.isOnline()) {
		// The cast drops the fraction, so a level of 12.7 is shown as "12".
		sget = sget.replace("[LEVEL]", (int) PlayerStatsAPI.get(PlayerStatsAPI.Statistiques.Level, playero.getPlayer()) + "");
		sget = sget.replace("[KILLS]", (int) PlayerStatsAPI.get(PlayerStatsAPI.Statistiques.Kills, playero.getPlayer()) + "");
		sget = sget.replace("[MOBKILLS]", (int) PlayerStatsAPI.get(PlayerStatsAPI.Statistiques.Mobkills, playero.getPlayer()) + "");
		sget = sget.replace("[DEATH]", (int) PlayerStatsAPI.get(PlayerStatsAPI.Statistiques.Death, playero.getPlayer()) + "");
		sget = sget.replace("[PLAYER]", playero.getName());
		sget = sget.replace("[KILLSSTREAK]", (int) PlayerStatsAPI.get(PlayerStatsAPI.Statistiques.KillsStreak, (Player) playero) + "");
		// Ratio is not cast, so its decimal part is kept in the text.
		sget = sget.replace("[RATIO]", PlayerStatsAPI.get(PlayerStatsAPI.Statistiques.Ratio, (Player) playero) + "");
		sget = sget.replace("[HEALTH]", (int) PlayerStatsAPI.get(PlayerStatsAPI.Statistiques.Health, (Player) playero) + "");
		sget = sget.replace("[FOOD]", (int) PlayerStatsAPI.get(PlayerStatsAPI.Statistiques.Hunger, (Player) playero) + "");
		sget = sget.replace("[BLOCKSB]", (int) PlayerStatsAPI.get(PlayerStatsAPI.Statistiques.BlocksBroken, (Player) playero) + "");
		sget = sget.replace("[BLOCKSP]", (int) PlayerStatsAPI.get(PlayerStatsAPI.Statistiques.BlocksPlaced, (Player) playero) + "");
		// Online coordinates are block coordinates (floored), while the offline branch truncates
		// toward zero: x = -3.5 shows -4 here but -3 below.
		Location loc = PlayerStatsAPI.getLocation(playero);
		sget = sget.replace("[LOCATIONW]",loc.getWorld().getName() + "");
		sget = sget.replace("[LOCATIONX]",loc.getBlockX() + "");
		sget = sget.replace("[LOCATIONY]",loc.getBlockY() + "");
		sget = sget.replace("[LOCATIONZ]",loc.getBlockZ() + "");
		if (!Stats.customsstats.isEmpty()) {
			for (CustomStats st : Stats.customsstats) {
				CustomStats cs = PlayerStatsAPI.GetCustomStat(playero.getPlayer(), st.getName());
				// Each custom stat's own token is replaced with this player's current value for
				// that stat.
				sget = sget.replace(st.getReplace(),  cs.getValue());
			}
		}
		}else{
			// Offline players have no live entity, so every value comes from stored data looked up
			// by UUID.
			UUID uuid = playero.getUniqueId();
			sget = sget.replace("[LEVEL]", StatsFonctions.getLevel(uuid)+"");
			sget = sget.replace("[KILLS]", StatsFonctions.getKills(uuid)+"");
			sget = sget.replace("[MOBKILLS]", StatsFonctions.getMobKills(uuid)+"");
			sget = sget.replace("[DEATH]", StatsFonctions.getDeath(uuid)+"");
			sget = sget.replace("[PLAYER]", playero.getName());
			sget = sget.replace("[KILLSSTREAK]", StatsFonctions.getKillsStreak(uuid)+"");
			sget = sget.replace("[RATIO]", StatsFonctions.getRatio(uuid)+"");
			sget = sget.replace("[HEALTH]", (int) StatsFonctions.getHealthDouble(uuid)+"");
			sget = sget.replace("[FOOD]", (int) StatsFonctions.getHungerDouble(uuid)+"");
			sget = sget.replace("[BLOCKSB]", StatsFonctions.getblocksbroken(uuid)+"");
			sget = sget.replace("[BLOCKSP]", StatsFonctions.getblocksplaced(uuid)+"");
			Location loc = StatsFonctions.getLocation(uuid);
			sget = sget.replace("[LOCATIONW]",loc.getWorld().getName() + "");
			sget = sget.replace("[LOCATIONX]",(int) loc.getX() + "");
			sget = sget.replace("[LOCATIONY]",(int) loc.getY() + "");
			sget = sget.replace("[LOCATIONZ]",(int) loc.getZ() + "");
			if (!Stats.customsstats.isEmpty()) {
				for (CustomStats st : Stats.customsstats) {
					sget = sget.replace(st.getReplace(),  StatsFonctions.GetCustomStats(uuid, st.getName()).getValue());	
				}
			}
		}
		return sget;
	}

	public static ArrayList<String> stats(String playername) {
		ArrayList<String> lines = new ArrayList<String>();
		File config = new File("plugins/PlayerStats/config.yml");
		int count = YamlConfiguration.loadConfiguration(config).getInt("lines");
		// Runs for i = 1 to count inclusive. With lines: 3 it resolves keys "1", "2" and "3"; a
		// missing `lines` key gives 0 and an empty list.
		for (int i = 1; i != count+1; i++) {
			lines.add(getConfigSring(i+"",playername));
		}
		return lines;
	}
}
