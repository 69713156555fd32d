/*
 * Shows statistics through GetStats.player, either for the name given as the only argument or for
 * the sender's own name.
 */
package fr.Alrodex.playerstats.commands;

import fr.Alrodex.playerstats.main.GetStats;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class CommandStats implements CommandExecutor
{
	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args)
	{
		if (args.length == 1)
		{
			// The cast picks the Player overload of GetStats.player for players, and the name is
			// passed on as getOfflinePlayer reports it.
			if (sender instanceof Player)
				GetStats.player((Player) sender, Bukkit.getOfflinePlayer(args[0]).getName());
			else
				GetStats.player(sender, Bukkit.getOfflinePlayer(args[0]).getName());
		}
		else
		{
			// Any argument count other than one shows the sender's own stats, which a console
			// sender does not have.
			if (sender instanceof Player)
			{
				Player player = (Player) sender;
				GetStats.player(player, player.getName());
			}
			else
			{
				sender.sendMessage("§cYou are not a player");
			}
		}
		return true;
	}

}
