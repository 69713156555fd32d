/*
 * Plugin entry point that holds the state shared across the plugin as static fields: the SQL
 * connection, the data files and their loaded configs, a per-player stats cache keyed by UUID, and
 * the custom stat list. `onEnable` registers events and commands, then calls `prepare`, which
 * creates or loads the files and connects to MySQL when enabled. It then schedules two delayed
 * tasks: at 60 ticks it loads every online player into the cache, and at 120 ticks it fires
 * `PlayerStatsEnabledEvent`, whose cancellation disables the plugin. `onDisable` saves every
 * cached entry, then closes the connection.
 */
package fr.Alrodex.playerstats.main;

import fr.Alrodex.playerstats.api.CustomStats;
import fr.Alrodex.playerstats.api.StatsOfPlayer;
import fr.Alrodex.playerstats.application.Main;
import fr.Alrodex.playerstats.commands.CommandResetStats;
import fr.Alrodex.playerstats.commands.CommandServerStats;
import fr.Alrodex.playerstats.commands.CommandSetStats;
import fr.Alrodex.playerstats.commands.CommandStats;
import fr.Alrodex.playerstats.event.Events;
import fr.Alrodex.playerstats.event.PlayerStatsEnabledEvent;
import fr.Alrodex.playerstats.fonctions.StatsFonctions;
import fr.Alrodex.serverstats.ServerStats;

import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class Stats extends JavaPlugin {
	public static Connection connection;
	/**
	 * Null until `prepare` runs: f is Stats.yml, c config.yml, m mysql.yml, p Players.yml and s
	 * ServerStats.yml.
	 */
	public static File f,c,m,p,s;
	/**
	 * Configs loaded from the files above, matched by letter: fc from f, cc from c, mc from m, pc
	 * from p, sc from s.
	 */
	public static FileConfiguration fc,pc, mc,cc,sc;
	public static ServerStats serverstats;
	/**
	 * Cache of live stats per UUID; `Mysql.update` reads it for online players, and `onDisable`
	 * saves each entry.
	 */
	public static HashMap<UUID, StatsOfPlayer> statsofplayer = new HashMap<UUID, StatsOfPlayer>();
	/**
	 * Nothing in this class adds to this list; it is handed to `PlayerStatsEnabledEvent` and read
	 * wherever custom stats are shown or completed.
	 */
	public static ArrayList<CustomStats> customsstats = new ArrayList<CustomStats>();

	@Override
	public void onEnable(){ 
		Main.checkUpadte();
		PluginManager pm = getServer().getPluginManager();
        pm.registerEvents(new Events(), this);
		getServer().getPluginCommand("stats").setExecutor(new CommandStats());
		getServer().getPluginCommand("setstats").setExecutor(new CommandSetStats());
		// The plugin itself answers tab completion for /setstats through `onTabComplete` below.
		getServer().getPluginCommand("setstats").setTabCompleter(this);
		getServer().getPluginCommand("resetstats").setExecutor(new CommandResetStats());
		getServer().getPluginCommand("serverstats").setExecutor(new CommandServerStats());
		// Must run before the line that builds `ServerStats`, because `s` is assigned inside
		// `prepare`.
		prepare();
		 // After 60 ticks (about 3 seconds at 20 ticks per second), each player already online
		 // gets an account if missing and a cache entry holding every custom stat.
		 Stats.getPlugin(Stats.class).getServer().getScheduler().runTaskLater(Stats.getPlugin(Stats.class), new Runnable() {
			@Override
			public void run() {
				if (Bukkit.getServer().getOnlinePlayers().size() != 0) {
					for (@SuppressWarnings("deprecation") Player online : Bukkit.getServer().getOnlinePlayers()) {
						if (!StatsFonctions.playerExist(online)) {
							StatsFonctions.createAccount(online);
						}
						StatsOfPlayer s = new StatsOfPlayer(online);
						for (CustomStats st : Stats.customsstats) {
							s.addCustomStat(StatsFonctions.GetCustomStats(online.getUniqueId(), st.getName()));
						}
						Stats.statsofplayer.put(online.getUniqueId(), s);
					}
				}
			}
		}, 60L);	
		 // Uses the ServerStats.yml file set by `prepare`.
		 serverstats = new ServerStats(s);
		 Stats.getPlugin(Stats.class).getServer().getScheduler()
		    .runTaskLater(Stats.getPlugin(Stats.class), new Runnable() {
		    			@Override
		    			public void run() {
		    				// Fired at 120 ticks, after the 60-tick cache load; cancelling the
		    				// event disables the plugin, which runs `onDisable`.
		    				PlayerStatsEnabledEvent event = new PlayerStatsEnabledEvent( Stats.customsstats);
		    				Bukkit.getPluginManager().callEvent(event);
		    				if (event.isCancelled()) {
		    					Stats.disablePlugin();
		    				}
		    			}
		     }, 120L);	
	}
	public static void disablePlugin() {
		Bukkit.getServer().getPluginManager()
		    .disablePlugin(Stats.getPlugin(Stats.class));
	}

	@Override
	public void onDisable(){ 
		// Every cached entry is saved before the connection is closed below.
		for (StatsOfPlayer stats : statsofplayer.values()) {
			stats.save();
		}
		// The next enable connects again when mysql is active.
		try {
			// The connection stays null when MySQL is off or never connected, so the null check is
			// needed.
			if (connection != null)
				connection.close();
		} catch (SQLException e) {e.printStackTrace();}
	}
	@Override
	public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
		if(command.getName().equalsIgnoreCase("setstats")) {    
            // First argument: names of online players.
            if(args.length == 1) {
              ArrayList<String> options = new ArrayList<String>();
              for(Player online : Bukkit.getOnlinePlayers()) {
                options.add(online.getName());
              }
              return  options;
            }
          else if(args.length == 2) {
            // Second argument: the seven built-in stat names followed by every custom stat name.
            ArrayList<String> options = new ArrayList<String>();
            options.add("kills");
            options.add("mobkills");
            options.add("death");
            options.add("blocksplaced");
            options.add("blocksbroken");
            options.add("health");
            options.add("hunger");
            if (!Stats.customsstats.isEmpty()) {
            for (CustomStats cs : Stats.customsstats) {
            	options.add(cs.getName());
            }
            return options;
          }
            return options;
          }
          else if(args.length == 3) {
              // Third argument: a fixed set of sample amounts from 0 to 1000.
              ArrayList<String> options = new ArrayList<String>();
              options.add("0");
              options.add("1");
              options.add("10");
              options.add("20");
              options.add("50");
              options.add("100");
              options.add("200");
              options.add("1000");
              return options;
          }else
          return super.onTabComplete(sender, command, alias, args);
		}else
		return super.onTabComplete(sender, command, alias, args);
	}
	public void prepare() {
		f = new File("plugins/PlayerStats/AllFile/Stats.yml");
		c = new File("plugins/PlayerStats/config.yml");
		m = new File("plugins/PlayerStats/mysql.yml");
		p = new File("plugins/PlayerStats/AllFile/Players.yml");
		s = new File("plugins/PlayerStats/ServerStats.yml");

		// `saveResource` copies the bundled default only when the file is absent, so user edits
		// are kept.
		if (!s.exists()) {
			saveResource("ServerStats.yml", false);
		}
		sc = YamlConfiguration.loadConfiguration(s);

		if (!c.exists()) {
			saveResource("config.yml", false);
		}
		cc = YamlConfiguration.loadConfiguration(c);
		pc = YamlConfiguration.loadConfiguration(p);
		// Players.yml has no bundled default; a missing file is created empty by saving the
		// freshly loaded config.
		if (!p.exists()) {
			try {
				pc.save(p);
			} catch (IOException e) {e.printStackTrace();}
		}
		mc = YamlConfiguration.loadConfiguration(m);
		// On first run a default mysql.yml is written with active set to false and no connection
		// is made. MySQL is only used on a later enable, once the file exists and active is set to
		// true.
		if (!m.exists()) {
			try {  
				mc.createSection("mysql.active");
				mc.set("mysql.active", false);
				
				mc.createSection("mysql.ip");
				mc.set("mysql.ip", "ip");
				
				mc.createSection("mysql.base");
				mc.set("mysql.base", "base");
				
				mc.createSection("mysql.password");
				mc.set("mysql.password", "password");
				
				mc.createSection("mysql.user");          
				mc.set("mysql.user", "user");
				
				mc.save(m);
			} catch (IOException e) {e.printStackTrace();}
		}else{
			 if (mc.getBoolean("mysql.active") ) {
			String ip = mc.getString("mysql.ip");
			String base = mc.getString("mysql.base");
			String password = mc.getString("mysql.password");
			String user = mc.getString("mysql.user");
			Mysql.connect(ip, base, user, password);
			// Runs only after `connect`, since it uses `Stats.connection`.
			Mysql.createTable();
		}else{
			System.out.println("[PlayerStats] : You can use mysql go into the file --> plugins/PlayerStats/mysql.yml");
		}
		}
		fc = YamlConfiguration.loadConfiguration(f);
		// Stats.yml is likewise created empty when missing.
		if (!f.exists()) {
			try {
				fc.save(f);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
