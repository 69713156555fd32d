/*
 * Sets one statistic of an online player to a given value through PlayerStatsAPI. onCommand checks
 * the base permission, the argument count, the value and the target, then sends the work to player
 * or console by sender type; player also requires checkplayerpermission and replies with clickable
 * FancyMessage text, while console skips that check and replies with plain messages. Both match
 * args[1] against seven built-in names and every entry of Stats.customsstats, and list the custom
 * names in a usage line when nothing matched.
 */
package fr.Alrodex.playerstats.commands;

import api.mkremins.fanciful.FancyMessage;

import fr.Alrodex.playerstats.api.CustomStats;
import fr.Alrodex.playerstats.api.PlayerStatsAPI;
import fr.Alrodex.playerstats.fonctions.StatsFonctions;
import fr.Alrodex.playerstats.main.Stats;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class CommandSetStats implements CommandExecutor
{
	@SuppressWarnings("deprecation")
	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args)
	{
		if (StatsFonctions.playerHasPermission(sender, "playerstats.setstats", true, true)) 
		{
			// With no arguments the reply names the missing player; the usage line is left to the
			// count check below.
			if (args.length >= 1)
			{
				// Exactly three arguments are needed: player, statistic name and value; two, or
				// four or more, all get the usage line.
				if (args.length == 3)
				{
					// Custom stats store args[2] as given, so text that isn't a number is only
					// refused with the usage when no custom stat has that name.
					int arg = 0;
					try
					{
						arg = Integer.parseInt(args[2]);
					}
					catch (NumberFormatException e)
					{
						// The loop ORs over all custom stats, so a case-insensitive name match
						// anywhere lets the text through with arg left at 0.
						boolean custom = false;
						for (CustomStats cs : Stats.customsstats)
							custom = custom || args[1].equalsIgnoreCase(cs.getName());
						if (!custom)
						{
							sender.sendMessage("§c/setstats <player> <kills|mobkills|death> <value>");
							return true;
						}
					}
					// The target must be online; it is looked up after the value check, so a bad
					// value is reported before a missing player.
					Player playerselect = Bukkit.getPlayer(args[0]);
					if (playerselect == null)
					{
						sender.sendMessage("§cThe player don't exist or must to be online");
						// Returning false makes Bukkit also show the command's usage from the
						// plugin description after this message.
						return false;
					}
					// The sender type only chooses the reply style; both paths get the same parsed
					// arg and raw args.
					if (sender instanceof Player)
					{
						player(sender, playerselect, args, arg);
					}
					else
					{
						console(sender, playerselect, args, arg);
					}
				}
				else
				{
			        sender.sendMessage("§c/setstats <player> <kills|mobkills|death> <value>");
				}
			}
			else
			{
		        sender.sendMessage("§cThe name of the player is missing");
			}
		}
        else
        {
	        sender.sendMessage("§cYou have not the permission : playerstats.setstats");
        }
		return true;
	}

	/**
	 * Handles a player sender: nothing is set unless checkplayerpermission allows it, and that
	 * check sends its own denial. Each name test is a separate if rather than else-if, so a custom
	 * stat named like a built-in one is set both as a number and as text.
	 */
	public void player(CommandSender sender, Player playerselect, String[] args, int arg)
	{
		Player player = (Player) sender;
		boolean permission = checkplayerpermission(player, playerselect);
		boolean none = true;
		if (permission)
		{
			if (args[1].equalsIgnoreCase("kills"))
			{
			PlayerStatsAPI.set(PlayerStatsAPI.Statistiques.Kills, playerselect, arg);
	        // The reply reads the value back with get, so it shows what was stored, and clicking
	        // it suggests /stats for the target in the chat box.
	        new FancyMessage().text("§aThe player §e" + playerselect.getName() + " §ahas now §e" + PlayerStatsAPI.get(PlayerStatsAPI.Statistiques.Kills, playerselect) + " §akills").suggest("/stats " + playerselect.getName()).send(player);
			none = false;
			}
			if (args[1].equalsIgnoreCase("death"))
			{
			PlayerStatsAPI.set(PlayerStatsAPI.Statistiques.Death, playerselect, arg);
	        new FancyMessage().text("§aThe player §e" + playerselect.getName() + " §ahas now §e" + PlayerStatsAPI.get(PlayerStatsAPI.Statistiques.Death, playerselect) + " §adeath").suggest("/stats " + playerselect.getName()).send(player);
	        none = false;
			}
			if (args[1].equalsIgnoreCase("mobkills"))
			{
			PlayerStatsAPI.set(PlayerStatsAPI.Statistiques.Mobkills, playerselect, arg);
	        new FancyMessage().text("§aThe player §e" + playerselect.getName() + " §ahas now §e" + PlayerStatsAPI.get(PlayerStatsAPI.Statistiques.Mobkills, playerselect) + " §amob kills").suggest("/stats " + playerselect.getName()).send(player);
	        none = false;
			}
			if (args[1].equalsIgnoreCase("blocksplaced"))
			{
			PlayerStatsAPI.set(PlayerStatsAPI.Statistiques.BlocksPlaced, playerselect, arg);
	        new FancyMessage().text("§aThe player §e" + playerselect.getName() + " §ahas now §e" + PlayerStatsAPI.get(PlayerStatsAPI.Statistiques.BlocksPlaced, playerselect) + " §ablocksplaced").suggest("/stats " + playerselect.getName()).send(player);
	        none = false;
			}
			if (args[1].equalsIgnoreCase("blocksbroken"))
			{
			PlayerStatsAPI.set(PlayerStatsAPI.Statistiques.BlocksBroken, playerselect, arg);
	        new FancyMessage().text("§aThe player §e" + playerselect.getName() + " §ahas now §e" + PlayerStatsAPI.get(PlayerStatsAPI.Statistiques.BlocksBroken, playerselect) + " §ablocksBroken").suggest("/stats " + playerselect.getName()).send(player);
	        none = false;
			}
			if (args[1].equalsIgnoreCase("health"))
			{
			PlayerStatsAPI.set(PlayerStatsAPI.Statistiques.Health, playerselect, arg);
	        new FancyMessage().text("§aThe player §e" + playerselect.getName() + " §ahas now §e" + PlayerStatsAPI.get(PlayerStatsAPI.Statistiques.Health, playerselect) + " §ain health").suggest("/stats " + playerselect.getName()).send(player);
	        none = false;
			}
			if (args[1].equalsIgnoreCase("hunger"))
			{
			PlayerStatsAPI.set(PlayerStatsAPI.Statistiques.Hunger, playerselect, arg);
	        new FancyMessage().text("§aThe player §e" + playerselect.getName() + " §ahas now §e" + PlayerStatsAPI.get(PlayerStatsAPI.Statistiques.Hunger, playerselect) + " §ain hunger").suggest("/stats " + playerselect.getName()).send(player);
	        none = false;
			}
			
			
			// Every custom stat is checked with no break, so entries sharing a name are each set.
			if (!Stats.customsstats.isEmpty())
			{
				for(CustomStats cs : Stats.customsstats)
				{
					if (args[1].equalsIgnoreCase(cs.getName()))
					{
						// The raw args[2] is stored here, not the parsed arg, and GetCustomStat is
						// read back for the reply.
						PlayerStatsAPI.SetCustomStat(playerselect, cs.getName(), args[2]);
				        new FancyMessage().text("§aThe player §e" + playerselect.getName() + " §ahas now §e" + PlayerStatsAPI.GetCustomStat(playerselect, cs.getName()) + " §ain " + cs.getName()).suggest("/stats " + playerselect.getName()).send(player);
				        none = false;
					}
				}
			}
			
			
			// none stays true only when no built-in or custom name matched; a denied permission
			// skips this whole block, so no usage line follows the denial.
			if (none)
			{
				// Example: with custom stats "coins" and "level" the reply is "§c/setstats
				// <player> <kills|mo....|coins|level> <value>".
				String s = "§c/setstats <player> <kills|mo....";
				if (!Stats.customsstats.isEmpty())
				{
					for(CustomStats cs : Stats.customsstats)
					{
						s = s + "|" + cs.getName();
					}
				}
				s = s + "> <value>";
				player.sendMessage(s);
			}
		}
	}
	/**
	 * Console path: the same matching as player but with no check beyond onCommand's permission,
	 * and plain sendMessage replies without the click suggestion.
	 */
	public void console (CommandSender sender, Player playerselect, String[] args, int arg)
	{
		boolean none = true;
		if (args[1].equalsIgnoreCase("kills"))
		{
		PlayerStatsAPI.set(PlayerStatsAPI.Statistiques.Kills, playerselect, arg);
        sender.sendMessage("§aThe player §e" + playerselect.getName() + " §ahas now §e" + PlayerStatsAPI.get(PlayerStatsAPI.Statistiques.Kills, playerselect) + " §akills");
        none = false;
		}
		if (args[1].equalsIgnoreCase("death"))
		{
		PlayerStatsAPI.set(PlayerStatsAPI.Statistiques.Death, playerselect, arg);
        sender.sendMessage("§aThe player §e" + playerselect.getName() + " §ahas now §e" + PlayerStatsAPI.get(PlayerStatsAPI.Statistiques.Death, playerselect) + " §adeath");
        none = false;
		}
		if (args[1].equalsIgnoreCase("mobkills"))
		{
		PlayerStatsAPI.set(PlayerStatsAPI.Statistiques.Mobkills, playerselect, arg);
        sender.sendMessage("§aThe player §e" + playerselect.getName() + " §ahas now §e" + PlayerStatsAPI.get(PlayerStatsAPI.Statistiques.Mobkills, playerselect) + " §amob kills");
        none = false;
		}
		if (args[1].equalsIgnoreCase("blocksplaced"))
		{
		PlayerStatsAPI.set(PlayerStatsAPI.Statistiques.BlocksPlaced, playerselect, arg);
        sender.sendMessage("§aThe player §e" + playerselect.getName() + " §ahas now §e" + PlayerStatsAPI.get(PlayerStatsAPI.Statistiques.BlocksPlaced, playerselect) + " §ablocksplaced");
        none = false;
		}
		if (args[1].equalsIgnoreCase("blocksbroken"))
		{
		PlayerStatsAPI.set(PlayerStatsAPI.Statistiques.BlocksBroken, playerselect, arg);
        sender.sendMessage("§aThe player §e" + playerselect.getName() + " §ahas now §e" + PlayerStatsAPI.get(PlayerStatsAPI.Statistiques.BlocksBroken, playerselect) + " §ablocksBroken");
        none = false;
		}
		if (args[1].equalsIgnoreCase("health"))
		{
		PlayerStatsAPI.set(PlayerStatsAPI.Statistiques.Health, playerselect, arg);
        sender.sendMessage("§aThe player §e" + playerselect.getName() + " §ahas now §e" + PlayerStatsAPI.get(PlayerStatsAPI.Statistiques.Health, playerselect) + " §ain health");
        none = false;
		}
		if (args[1].equalsIgnoreCase("hunger"))
		{
		PlayerStatsAPI.set(PlayerStatsAPI.Statistiques.Hunger, playerselect, arg);
        sender.sendMessage("§aThe player §e" + playerselect.getName() + " §ahas now §e" + PlayerStatsAPI.get(PlayerStatsAPI.Statistiques.Hunger, playerselect) + " §ain hunger");
        none = false;
		}
		
		
		if (!Stats.customsstats.isEmpty())
		{
			for(CustomStats cs : Stats.customsstats)
			{
				if (args[1].equalsIgnoreCase(cs.getName()))
				{
					PlayerStatsAPI.SetCustomStat(playerselect, cs.getName(), args[2]);
			        sender.sendMessage("§aThe player §e" + playerselect.getName() + " §ahas now §e" + PlayerStatsAPI.GetCustomStat(playerselect, cs.getName()) + " §ain " + cs.getName());
			        none = false;
				}
			}
		}
		
		
		
		
		// Builds the same usage line as player, listing each custom name after the shortened
		// built-in list.
		if (none)
		{
			String s = "§c/setstats <player> <kills|mo....";
			if (!Stats.customsstats.isEmpty())
			{
				for(CustomStats cs : Stats.customsstats)
				{
					s = s + "|" + cs.getName();
				}
			}
			s = s + "> <value>";
			sender.sendMessage(s);
		}
	}
	
	/**
	 * A player may always set their own stats; setting someone else's needs
	 * playerstats.setstats.other, which is only queried for another target. The two players are
	 * compared by reference with ==, and a refusal sends the missing-permission message here and
	 * returns false.
	 */
	public boolean checkplayerpermission(Player player, Player playerselect)
	{
		boolean isSelf = false;
		boolean permission;
		if (playerselect == player)
		{
			isSelf = true;
		}
		if (!isSelf && StatsFonctions.playerHasPermission(player, "playerstats.setstats.other", true, true))
		{
			permission = true;
		}
		else
		{
			if (isSelf)
			{
				permission = true;
			}
			else
			{
		        player.sendMessage("§cYou have not the permission : playerstats.setstats.other");
		        permission = false;
			}
		}
		return permission;
	}
}
