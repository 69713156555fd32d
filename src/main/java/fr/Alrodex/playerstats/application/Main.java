/*
 * Desktop entry point that fetches update data into static fields and opens a fixed-size window
 * whose panel paints those fields. main runs checkUpadte first, because the window height and
 * everything DrawConstructor draws come from the state it writes: newversion, message, date,
 * levelofupdate, changes and isupdate.
 */
package fr.Alrodex.playerstats.application;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.DataInputStream;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;

import javax.imageio.ImageIO;
import javax.swing.JFrame;

public class Main 
{
	public static final String version = "3.1";
	public static final String name ="PlayerStats";
	public static final String author = "PluginAuthor";
	public static final String mcversion = "1.11,1.10,1.9,1.8";
	public static final String website = "http://playerstats.example/";
	
	/**
	 * Starts true; checkUpadte sets it true when the remote version matches and false when a
	 * different one was parsed, and a failed fetch or a "none" version leaves it unchanged.
	 */
	public static boolean isupdate = true;
	public static String newversion = "none";
	public static String message = "none";
	public static String levelofupdate = "none";
	public static String date = "none";
	public static ArrayList<String> changes = new ArrayList<String>();

	
	
	public static void main(String[] args) 
	{
		System.out.println("PlayerStats plugin is executed ...");
		Main.checkUpadte();
		
		System.out.println("[" + name + "] Creation of the window ...");
		JFrame window = new JFrame(name + " " + version);
		
		// isupdate false means a different remote version was found, so the window is made 700
		// high to leave room for the update lines the panel draws from y = 450 to 650; otherwise
		// 400 holds the base lines.
		if (!isupdate)
		{
			window.setSize(780, 700);
		}
		else
		{
			window.setSize(780, 400);
		}

		window.setResizable(false);
		window.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		// Null centres the frame on the screen; it runs after setSize so the centring uses the
		// final size.
		window.setLocationRelativeTo(null);
		window.setBackground(Color.DARK_GRAY);
		
		System.out.println("[" + name + "] Draw Text and images ...");
		DrawConstructor draw = new DrawConstructor();
		window.setContentPane(draw);
		
		System.out.println("[" + name + "] Apply icon to the application ...");
		BufferedImage icon = null;
		try
		{
			icon = ImageIO.read(Main.class.getResource("/Logo PST.png"));
		} catch (IOException e)
		{
			e.printStackTrace();
		}
		window.setIconImage(icon);
		System.out.println("Finish !!!");
		
		window.setVisible(true);
	}
	
	public static void checkUpadte()
	{
		// Cleared first so a second call does not append the same changes twice.
		Main.changes.clear();
    	System.out.println("[" + Main.name + "] CheckUpdate ....");
        String link = "http://pastebin.com/raw/2NqnbGiZ";
        String result = "none";
        
        try
        {
        	DataInputStream dis = new DataInputStream(new URL(link).openStream());
        	// Only the first line of the response is used, so all five fields must be on it.
        	result = dis.readLine();
        	dis.close();
        	String changes = "none";
        	// Fields are separated by "---": version, message, date, levelofupdate, typeofchange
        	String[] results = result.split("---");
        	
        	// Each field only loses its label; a line with fewer than five parts throws on the
        	// index and lands in the catch, after the earlier fields were already stored.
        	Main.newversion = results[0].replace("version:", "");
        	Main.message = results[1].replace("message:", "");
        	Main.date = results[2].replace("date:", "");
        	Main.levelofupdate = results[3].replace("levelofupdate:", "");
        	changes = results[4].replace("typeofchange:", "");
        	// Changes are "-" separated; the part before the first "-" is skipped
        	int position = 0;
            // Example: "typeofchange:-a-b" becomes "-a-b", splits into "", "a", "b", and only "a"
            // and "b" are kept.
            for (String change : changes.split("-"))
            {             	
            	if (position != 0)
            	Main.changes.add(change);
            	position++;
            }
            
            // Case is ignored, so "V3.1" against "v3.1" counts as the same.
            if (!newversion.equalsIgnoreCase(version))
            {
            	// A remote version of "none" is treated as no usable data and reported like a
            	// failed connection.
            	if (!newversion.equals("none"))
            	{
            		isupdate = false;
            		System.out.println("[Playerstats] This plugin is not update !");
            		System.out.println("New version is aviable : " + newversion);
            		System.out.println("*" + message + "*");
            		System.out.println("---" + date + "---");
            		System.out.println("Level of update : " + levelofupdate);
            		System.out.println("Changes : ");
        
            		for (String s : Main.changes)
            		{
            			System.out.println("- " + s);
            		}
            	}
            	else
            	{
            		System.err.println("[" + Main.name + "] Error : failed to connect");
            	}
            }
            else
            {
            	isupdate = true;
        		System.out.println("[" + name + "] This plugin is update !");
            }
           
        } catch (Exception e)
        {
        	System.err.println("[" + Main.name + "] Error : failed to connect");
        	System.err.println(e.toString());
        }
	}

}
