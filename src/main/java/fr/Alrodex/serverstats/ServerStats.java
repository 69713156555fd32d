/*
 * Holds the server details shown by the stats command: name, description, news, IP, version and a
 * staff list. The file constructor loads a YAML configuration once, and init copies its keys into
 * the fields. init can be called again and then re-reads that same loaded object, not the file on
 * disk. save pushes the current description and news back into it and writes it out.
 */
package fr.Alrodex.serverstats;

import fr.Alrodex.playerstats.main.Stats;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class ServerStats {
	
	/**
	 * Starts empty; the six-argument constructor replaces it with the caller's list, so both then
	 * share one list object.
	 */
	ArrayList<String> staff = new ArrayList<String>();
	String name = "none";
	String description = "none";
	String version = "none";
	String news = "none";
	String ip = "none";
	private FileConfiguration config;
	public ServerStats(ArrayList<String> staff, String name, String description, String version, String news, String ip)
	{
		this.staff = staff;
		this.name = name;
		this.description = description;
		this.version = version;
		this.news = news;
		this.ip = ip;
	}
	
	public ServerStats(File f)
	{
		this.config = YamlConfiguration.loadConfiguration(f);
		init();
	}
	
	/**
	 * Prints every field and the "lines" count to standard output to check what was loaded.
	 */
	public void test()
	{
		System.out.println("staff : " + getStaff().toString());
		System.out.println("name : " + getName());
		System.out.println("version : " + getVersion());
		System.out.println("new : " + getNews());
		System.out.println("description : " + getDescription());
		System.out.println("ip : " + getIp());
		System.out.println("Try to get the file working ....");
		System.out.println(config.getInt("lines"));
	}
	
	public void init()
	{
		this.name = config.getString("name");
		this.description = config.getString("description");
		this.news = config.getString("news");
		this.ip = config.getString("ip");
		this.version = config.getString("version");
		String staffs = config.getString("staff");
		
		try
		{
			// The separator is " ; " with spaces, so "A ; B" gives two names and "A;B" gives one.
			// The list is cleared first, so a second init call does not repeat the names.
			staff.clear();
			String[] parts = staffs.split(" ; ");
			for (String names : parts)
			{
				staff.add(names);
			}
		}
		catch (Exception e)
		{
			// Any exception while splitting leaves the raw staff value as the single entry.
			staff.add(staffs);
		}
	}
	
	/**
	 * Writes only description and news, always to Stats.s rather than the file given to the
	 * constructor. A failed write is printed.
	 */
	public void save()
	{
		config.set("description", getDescription());
		config.set("news", getNews());
		
		try {
			config.save(Stats.s);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns the live list, so changes made by callers affect this object.
	 */
	public ArrayList<String> getStaff() {
		return staff;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getVersion() {
		// The match ignores case, so "default" or "DEFAULT" in the file shows the running Bukkit
		// version instead.
		if (version.equalsIgnoreCase("default"))
			return Bukkit.getBukkitVersion();
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getNews() {
		return news;
	}

	public void setNews(String news) {
		this.news = news;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

}
