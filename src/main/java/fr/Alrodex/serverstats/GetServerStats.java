/*
 * Builds the text lines shown by the server stats command. stats reads the "lines" count from the
 * Stats.s YAML file and turns each numbered template into a line with getConfigSring.
 * getConfigSring colours the template and fills its bracketed placeholders through get. get reads
 * the shared Stats.serverstats object, the online players or a player's ping. If a read throws,
 * get re-runs init, reloads Stats.sc from Stats.s and tries once more.
 */
package fr.Alrodex.serverstats;

import fr.Alrodex.playerstats.main.Stats;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

public class GetServerStats {
	/**
	 * Keys accepted by get; ping needs a player and is handled only by the two-argument get.
	 */
	public static enum Server
	{
		staff, name, description, ping, players, version, news, ip;
	}
	
	public static String getform(String result, Server stat, ServerStats stats)
	{
		if (stat == Server.staff)
		{
			String staff = "no staff";
			 
			// Names are appended after a "no staff" seed and the seed prefix is then cut, so
			// ["A","B"] gives "no staff, A, B" then "A, B", while an empty list leaves "no staff".
			for (String players : stats.getStaff())
			{
				 
				staff = staff + ", " + players;
			}
			if (staff != "no staff")
				staff = staff.replace("no staff, ", "");
			result = staff;
		}
		if (stat == Server.description)
		{
			result = stats.getDescription();
		}
		if (stat == Server.ip)
		{
			result = stats.getIp();
		}
		if (stat == Server.name)
		{
			result = stats.getName();
		}
		if (stat == Server.news)
		{
			result = stats.getNews();
		}
		if (stat == Server.version)
		{
			result = stats.getVersion();
		}
		if (stat == Server.players)
		{
			String players = "no players";
			// Same seed trick as staff: with Alex and Sam online the result is "Alex, Sam"; with
			// nobody online it is "no players".
			for (Player online: Bukkit.getOnlinePlayers())
				players = players + ", " + online.getName();
			if (players.equalsIgnoreCase("no players") == false)
				players = players.replace("no players, ", "");
			result = players;
		}
		// A stat with no branch here, such as ping, returns the incoming result unchanged.
		return result;
	}
	public static String get(Server stat)
	{
		ServerStats stats = Stats.serverstats;
		String result = "default";
		
		try 
		{
			result = getform(result, stat, stats);
			
		}
		catch (Exception e)
		{
			// Re-copies the fields from the configuration object the stats were built with before
			// the second attempt.
			stats.init();
			result = "retry";
		}
		if (result == "retry")
		{
			try {
				Stats.sc.load(Stats.s);
			} catch (FileNotFoundException e1) {
				e1.printStackTrace();
			} catch (IOException e1) {
				e1.printStackTrace();
			} catch (InvalidConfigurationException e1) {
				e1.printStackTrace();
			}
			// The second call is outside any try, so a repeated failure propagates to the caller.
			return getform(result, stat, stats);
		}
		return result;
	}
	public static String get(Server stat, Player player)
	{
		String result;

		if (stat == Server.ping)
			result = getPing(player) + "";
		else
			result = get(stat);
		return result;
	}
	public static void echo(CommandSender sender)
	{
		if (sender instanceof Player )
		{
			Player player = (Player) sender;
			for (String msg : stats(player.getName()))
			{
				sender.sendMessage(msg);
			}
		}
		else
		{
			// Non-player senders pass "none", which makes getConfigSring leave [PING] untouched.
			for (String msg : stats("none"))
			{
				sender.sendMessage(msg);
			}
		}
	}
	// Reads the NMS "ping" field of the player's handle through reflection
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static int getPing(Player p) 
	{
		int ping = 0;
		
		try {
			Class CraftPlayer = GetServerStats.getCraftBukkitClass("entity.CraftPlayer");
			Object craftPlayer = CraftPlayer.cast(p);
			Method getHandle = craftPlayer.getClass().getDeclaredMethod("getHandle");
			Object entityPlayer = getHandle.invoke(craftPlayer);
			Field pingField = entityPlayer.getClass().getDeclaredField("ping");
			return pingField.getInt(entityPlayer);
		} catch (NoSuchMethodException | SecurityException | IllegalAccessException | IllegalArgumentException | InvocationTargetException | NoSuchFieldException | ClassNotFoundException e) {
			e.printStackTrace();
		}
    
		// Stays 0 when any reflective step fails; a successful read returns from inside the try.
		return ping;
	}

	public static Class<?> getCraftBukkitClass(String name) throws ClassNotFoundException 
	{
		// Takes the package of the running server implementation and appends the relative name, so
		// "entity.CraftPlayer" resolves inside that package.
		String base = Bukkit.getServer().getClass().getPackage().getName();
        return Class.forName(base + "." + name);
	}
	public static String getConfigSring(String s, String player)
	{
		File conf = Stats.s;
		FileConfiguration config = YamlConfiguration.loadConfiguration(conf);
		String sget = config.getString(s);
		// & becomes the section sign used for colour codes, so "&aHi" turns into "§aHi".
		sget = sget.replace("&", "§");
		sget = sget.replace("[SERVERNAME]", get(Server.name));
		sget = sget.replace("[DESCRIPTION]", get(Server.description));
		sget = sget.replace("[IP]", get(Server.ip));
		if (player != "none")
		{
			sget = sget.replace("[PING]", get(Server.ping, Bukkit.getPlayer(player)));
		}
		sget = sget.replace("[NEWS]", get(Server.news));
		sget = sget.replace("[ONLINE]", get(Server.players));
		sget = sget.replace("[STAFF]", get(Server.staff));
		sget = sget.replace("[VERSION]", get(Server.version));
		return sget;
	}
	public static ArrayList<String> stats(String playername)
	{
		ArrayList<String> list = new ArrayList<String>();
		File config = Stats.s;
		FileConfiguration yamlconfig = YamlConfiguration.loadConfiguration(config);
		int count = yamlconfig.getInt("lines");
		// Keys are the strings "1" up to the count, so lines: 3 reads keys "1", "2" and "3", and a
		// count of 0 yields an empty list.
		for (int i = 1; i != (count + 1); i++)
		{
			list.add(getConfigSring(i + "", playername));
		}
		return list;
	}
}
