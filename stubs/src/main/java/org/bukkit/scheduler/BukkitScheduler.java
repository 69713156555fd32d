/* Stand-in for the Bukkit API: runs tasks on the server's thread once their delay in ticks has passed. */
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.java.JavaPlugin;

public class BukkitScheduler {
	private static class Task {
		final JavaPlugin plugin;
		final Runnable runnable;
		final long due;

		Task(JavaPlugin plugin, Runnable runnable, long due) {
			this.plugin = plugin;
			this.runnable = runnable;
			this.due = due;
		}
	}

	private final List<Task> tasks = new ArrayList<Task>();
	private long tick;

	public synchronized void runTaskLater(JavaPlugin plugin, Runnable runnable, long delay) {
		tasks.add(new Task(plugin, runnable, tick + Math.max(1, delay)));
	}

	public synchronized void cancelTasks(JavaPlugin plugin) {
		tasks.removeIf(task -> task.plugin == plugin);
	}

	/** Advances the clock by one tick and runs the tasks that are due. */
	public synchronized void tick() {
		tick++;
		for (Task task : new ArrayList<Task>(tasks)) {
			if (task.due <= tick && tasks.remove(task)) {
				try {
					task.runnable.run();
				} catch (Throwable t) {
					System.err.println("Task of " + task.plugin.getName() + " generated an exception");
					t.printStackTrace();
				}
			}
		}
	}
}
