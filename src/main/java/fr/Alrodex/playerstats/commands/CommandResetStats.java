/*
 * Resets statistics for a named online player, or for the sender when no name is given, replying
 * with the text StatsFonctions.resetPlayer returns; it always returns true.
 */
package fr.Alrodex.playerstats.commands;

import fr.Alrodex.playerstats.fonctions.StatsFonctions;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class CommandResetStats implements CommandExecutor
{
	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args)
	{
		if (StatsFonctions.playerHasPermission(sender, "playerstats.resetstats", true, true))
		{
			if (args.length >= 1)
			{
				try
				{
					// Bukkit.getPlayer gives null for a name that is not online, and the call on
					// it throws into the catch, which reports the player as missing.
					sender.sendMessage(StatsFonctions.resetPlayer(Bukkit.getPlayer(args[0]).getUniqueId()));
				}
				catch (Exception e)
				{
					sender.sendMessage("§cThe player don't exist or must to be online");
				}
			}
			else
			{
				// Without a name only players get a reset; a console sender gets no reply.
				if (sender instanceof Player)
				{
					Player player = (Player) sender;
					player.sendMessage(StatsFonctions.resetPlayer(player.getUniqueId()));
				}
			}
		}
		else
		{
			sender.sendMessage("§cYou have not the permission : playerstats.resetstats");
		}
		return true;
	}

}
