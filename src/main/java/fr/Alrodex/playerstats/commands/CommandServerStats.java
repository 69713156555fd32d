/*
 * Hands each call of this command to GetServerStats.echo with the sender, and returns true so
 * Bukkit shows no usage text.
 */
package fr.Alrodex.playerstats.commands;

import fr.Alrodex.serverstats.GetServerStats;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

public class CommandServerStats implements CommandExecutor
{
	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args)
	{
       GetServerStats.echo(sender);
	   return true;
	}
}
