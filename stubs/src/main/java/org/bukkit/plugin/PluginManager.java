/* Stand-in for the Bukkit API: registers listeners, calls events, enables and disables plugins. */
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager {
	private static class Handler {
		final JavaPlugin plugin;
		final Listener listener;
		final Method method;
		final int priority;

		Handler(JavaPlugin plugin, Listener listener, Method method) {
			this.plugin = plugin;
			this.listener = listener;
			this.method = method;
			this.priority = method.getAnnotation(EventHandler.class).priority().ordinal();
		}
	}

	private final List<Handler> handlers = new ArrayList<Handler>();

	/**
	 * There is no check here that the plugin is enabled, unlike Bukkit, which throws
	 * IllegalPluginAccessException.
	 */
	public synchronized void registerEvents(Listener listener, JavaPlugin plugin) {
		// Only public methods are scanned here; Bukkit also registers a listener's non-public
		// @EventHandler methods.
		for (Method method : listener.getClass().getMethods()) {
			if (method.isAnnotationPresent(EventHandler.class) && method.getParameterTypes().length == 1
					&& Event.class.isAssignableFrom(method.getParameterTypes()[0])) {
				method.setAccessible(true);
				handlers.add(new Handler(plugin, listener, method));
			}
		}
		handlers.sort(Comparator.comparingInt(h -> h.priority));
	}

	/** Each handler that takes the event runs, lowest priority first; its exception is logged, not thrown. */
	public void callEvent(Event event) {
		List<Handler> snapshot;
		synchronized (this) {
			snapshot = new ArrayList<Handler>(handlers);
		}
		for (Handler h : snapshot) {
			if (!h.method.getParameterTypes()[0].isInstance(event))
				continue;
			try {
				h.method.invoke(h.listener, event);
			} catch (InvocationTargetException e) {
				System.err.println("Could not pass event " + event.getClass().getSimpleName() + " to " + h.plugin.getName());
				e.getCause().printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
	}

	public void enablePlugin(JavaPlugin plugin) {
		try {
			plugin.setEnabled(true);
		} catch (Throwable t) {
			System.err.println("Error occurred while enabling " + plugin.getName());
			t.printStackTrace();
		}
	}

	public void disablePlugin(JavaPlugin plugin) {
		try {
			plugin.setEnabled(false);
		} catch (Throwable t) {
			System.err.println("Error occurred while disabling " + plugin.getName());
			t.printStackTrace();
		}
		synchronized (this) {
			handlers.removeIf(h -> h.plugin == plugin);
		}
		plugin.getServer().getScheduler().cancelTasks(plugin);
	}
}
