/* Stand-in for the Bukkit API: the handlers of an event class; the stand-in's PluginManager keeps them itself. */
package org.bukkit.event;

public class HandlerList {
}
