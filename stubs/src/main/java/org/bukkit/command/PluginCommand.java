/* Stand-in for the Bukkit API: a command declared in a plugin.yml, with its executor and completer. */
package org.bukkit.command;

import java.util.List;

import org.bukkit.plugin.java.JavaPlugin;

public class PluginCommand extends Command {
	private final JavaPlugin plugin;
	private CommandExecutor executor;
	private TabCompleter completer;

	public PluginCommand(String name, JavaPlugin plugin) {
		super(name);
		this.plugin = plugin;
	}

	public void setExecutor(CommandExecutor executor) { this.executor = executor; }
	public void setTabCompleter(TabCompleter completer) { this.completer = completer; }

	/**
	 * As on a server: a disabled plugin or an executor's exception reaches the sender as a message,
	 * and an executor that returns false is followed by the usage, "/" and the label here.
	 */
	public void execute(CommandSender sender, String label, String[] args) {
		if (!plugin.isEnabled() || executor == null) {
			sender.sendMessage("Cannot execute command '" + label + "' in plugin " + plugin.getName() + " - plugin is disabled.");
			return;
		}
		try {
			if (!executor.onCommand(sender, this, label, args))
				sender.sendMessage("/" + label);
		} catch (Throwable t) {
			t.printStackTrace();
			sender.sendMessage("An internal error occurred while attempting to perform this command");
		}
	}

	public List<String> tabComplete(CommandSender sender, String alias, String[] args) {
		TabCompleter c = completer != null ? completer : plugin;
		return c.onTabComplete(sender, this, alias, args);
	}
}
