/*
 * Reports version and update details held in Main's static fields and grades the update level into
 * named bands with matching color codes.
 */
package fr.Alrodex.playerstats.api;

import fr.Alrodex.playerstats.application.Main;

import java.util.ArrayList;

/**
 * Compares values held in Main against the running version, Main.version.
 */
public class PlayerStatsUpdate {
	public static boolean HasAnUpdate() {
		// Strings are compared exactly, so any difference, in either direction, counts as an
		// update.
		if (!Main.version.equals(Main.newversion))
			return true;
		else
			return false;
	}

	public static String getPlayerStatsVersion() {
		return Main.version;
	}

	public static String getPlayerStatsNewVersion() {
		return Main.newversion;
	}

	public static String getLevelOfUpdate() {
		// The checks run in order and each narrower bound overwrites the last, so the lowest band
		// that fits wins: 3.5 ends as High, 0.2 as Very Low, 7 as Ultra High. "none" remains only
		// for NaN, which fails every comparison, and text that does not parse throws.
		double d = Float.valueOf(Main.levelofupdate);
		String sa = "none";
		if (d >= 5) {
			sa = "Ultra High";
		}
		if (d < 5) {
			sa = "Very High";
		}
		if (d < 4) {
			sa = "High";
		}
		if (d < 3) {
			sa = "Normal";
		}
		if (d < 2) {
			sa = "Low";
		}
		if (d < 1) {
			sa = "Very Low";
		}
		return sa;
	}

	public static String getLevelOfUpdateColor() {
		// Same bands and order as getLevelOfUpdate, with a color code for each band.
		double d = Float.valueOf(Main.levelofupdate);
		String sa = "§f";
		if (d >= 5) {
			sa = "§4";
		}
		if (d < 5) {
			sa = "§c";
		}
		if (d < 4) {
			sa = "§6";
		}
		if (d < 3) {
			sa = "§e";
		}
		if (d < 2) {
			sa = "§a";
		}
		if (d < 1) {
			sa = "§2";
		}
		return sa;
	}

	public static double getLevelOfUpdateInDouble() {
		try {
			// Unlike the two band methods, a value that does not parse gives 0 instead of
			// throwing.
			return Float.valueOf(Main.levelofupdate);
		} catch (Exception e) {
			return 0;
		}
	}

	public static String getMessage() {
		return Main.message;
	}

	public static String getWebsite() {
		return Main.website;
	}

	public static String getArthor() {
		return "StatsDev";
	}

	public static String getDate() {
		return Main.date;
	}

	public static ArrayList<String> getChanges() {
		return Main.changes;
	}
}
