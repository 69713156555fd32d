/*
 * Mirrors player stats into a MySQL table named PlayerStats over the shared `Stats.connection`.
 * `connect` must run before any other method, and `createTable` makes sure the table exists.
 * `update` does nothing unless `mysql.active` is true; it first calls `checkplayer`, which inserts
 * a zeroed row unless the existing row carries verification 2. It then gathers values from the
 * in-memory cache for online players or from stored data for offline ones, and writes them with
 * one UPDATE keyed by UUID.
 */
package fr.Alrodex.playerstats.main;

import fr.Alrodex.playerstats.api.StatsOfPlayer;
import fr.Alrodex.playerstats.fonctions.StatsFonctions;

import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import org.bukkit.OfflinePlayer;

public class Mysql {

	public static void connect(String ip,String db,String userName,String password){
		try {
			// Loads the driver class by name; a failure is only printed, and the connection
			// attempt below still runs.
			Class.forName("com.mysql.jdbc.Driver");
		} catch (Exception e) {System.err.println("The Driver is missing or don't work");}
		try {

			// Credentials travel in the URL query string. The driver is asked to reconnect
			// automatically up to 10 times. On failure `Stats.connection` keeps whatever value it
			// had.
			Stats.connection = DriverManager.getConnection("jdbc:mysql://"+ip+"/"+db+"?user="+userName+"&password="+password+"&useUnicode=true&characterEncoding=UTF-8&autoReconnect=true&failOverReadOnly=false&maxReconnects=10");
		} catch (Exception e) {e.printStackTrace();}
	}

	public static void createTable() {
		try {
			// Ratio is stored as text (VARCHAR) because `update` writes the string from
			// `getRatiostring`. The verification column records whether `checkplayer` has inserted
			// a row.
			PreparedStatement statement = Stats.connection.prepareStatement("CREATE TABLE IF NOT EXISTS " + "PlayerStats" + " (uuid VARCHAR(100),name VARCHAR(100),kills INT(10),killsstreak INT(10),death INT(10),ratio VARCHAR(10),level INT(10),mobskills INT(10),locw VARCHAR(100),locx INT(10),locy INT(10),locz INT(10),verification INT(1));");
			statement.executeUpdate();
			statement.close();
		}catch (Exception e) {e.printStackTrace();}
	}

	public static  void checkplayer(OfflinePlayer player) {
		try {
			int verif = 0;
			boolean error = false;
			try {
				PreparedStatement statement = Stats.connection.prepareStatement("SELECT verification FROM " + "PlayerStats WHERE uuid=?");
				statement.setString(1, player.getUniqueId().toString());
				ResultSet result = statement.executeQuery();
				if(result.next()){
					verif = result.getInt("verification");
				}
				else{
					// No row for this UUID yet, so verif stays 0 and the insert below runs.
					verif = 0;
				}
				// Closing the statement closes its result set too.
				statement.close();
			}               
			catch(Exception e){error =true; }
			// Value 2 marks a row this method inserted. Anything else, including 0 for a missing
			// row or a failed lookup, leads to an insert.
			if (verif != 2 || error)
			{
				// Only uuid and name are bound as parameters; every counter and coordinate starts
				// at 0 and verification is set to 2.
				PreparedStatement statement2 = Stats.connection.prepareStatement("INSERT INTO " +"PlayerStats" + "(uuid,name,kills,killsstreak,death,ratio,level,mobskills,locw,locx,locy,locz,verification) VALUES (?,?,'0','0','0','0','0','0','0','0','0','0','"+ 2 +"');"); 
				statement2.setString(1, player.getUniqueId().toString());
				statement2.setString(2, player.getName());
				statement2.executeUpdate();
				statement2.close();
			}                                         
		}  
		catch (Exception e) {e.printStackTrace();
		}
	}	

	public static void update(OfflinePlayer player) {
		// With MySQL switched off in mysql.yml the whole update is skipped.
		if (Stats.mc.getBoolean("mysql.active")) {
			checkplayer(player);
		int k = 0,d = 0,mk = 0,l = 0,ks = 0;
		String r = "1";
		String w = "world";
			int x = 0,y = 0,z = 0;
			if (player.isOnline()) {
				// Online players are read from the cache, so an entry for this UUID must already
				// be in `Stats.statsofplayer`.
				StatsOfPlayer statsplayer = Stats.statsofplayer.get(player.getUniqueId());
				k = statsplayer.getKills();
				d = statsplayer.getDeath();
				mk = statsplayer.getMobkills();
				l = statsplayer.getLevel();
				ks = statsplayer.getKillstreak();
				r = statsplayer.getRatiostring();
				w = statsplayer.getLocation().getWorld().getName();
				x = statsplayer.getLocation().getBlockX();
				y = statsplayer.getLocation().getBlockY();
				z = statsplayer.getLocation().getBlockZ();
			}else{
				k= StatsFonctions.getKills(player.getUniqueId());
				d= StatsFonctions.getDeath(player.getUniqueId());
				mk= StatsFonctions.getMobKills(player.getUniqueId());
				l = StatsFonctions.getLevel(player.getUniqueId());
				ks= StatsFonctions.getKillsStreak(player.getUniqueId());
				r = StatsFonctions.getRatio(player.getUniqueId());
				// Offline values come from stored data; the location is looked up again for each
				// coordinate.
				w= StatsFonctions.getLocation(player.getUniqueId()).getWorld().getName();
				x= StatsFonctions.getLocation(player.getUniqueId()).getBlockX();
				y= StatsFonctions.getLocation(player.getUniqueId()).getBlockY();
				z =StatsFonctions.getLocation(player.getUniqueId()).getBlockZ();
			}
			try {
				// Numbers are spliced in as quoted literals, while the four placeholders bind
				// name, ratio, world and uuid in that order. Adding a placeholder means
				// renumbering the `setString` calls below.
				PreparedStatement statement= Stats.connection.prepareStatement ("UPDATE  " + "PlayerStats SET  name = ?"+",kills = " + " '" +k+ "'" + ",killsstreak = '"+ks+"'" + ",death = '" + d +"'"+ ",ratio = ?"+ ",mobskills = '" + mk + "'"+",level = '" + l + "'"+",locw = ?"+ ",locx = '" + x +"'"+ ",locy = '" + y +"'"+ ",locz = '" + z +"'"+ " WHERE uuid = ? ;");  
				statement.setString(1, player.getName());
				statement.setString(2, r);
				statement.setString(3, w);
				statement.setString(4, player.getUniqueId().toString());
				statement.executeUpdate();
				statement.close();
			} catch (Exception e) {e.printStackTrace();}
		}			

	}

}
