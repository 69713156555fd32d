/*
 * Part of the Minecraft server stand-in: a player of the stand-in server. Its getHandle() gives an
 * object with a public int field "ping", where a server keeps a player's ping.
 */
package standin.entity;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.entity.Player;

import standin.StandInServer;

public class CraftPlayer implements Player {
	public static class Handle {
		public int ping;
	}

	private final StandInServer server;
	private final String name;
	private final UUID uuid;
	private final Handle handle = new Handle();
	private boolean op;
	private Player killer;

	public CraftPlayer(StandInServer server, String name, UUID uuid) {
		this.server = server;
		this.name = name;
		this.uuid = uuid;
	}

	public Handle getHandle() { return handle; }
	public void setOp(boolean op) { this.op = op; }
	public void setKiller(Player killer) { this.killer = killer; }

	@Override public String getName() { return name; }
	@Override public UUID getUniqueId() { return uuid; }
	@Override public boolean isOnline() { return server.getOnlinePlayers().contains(this); }
	@Override public Player getPlayer() { return isOnline() ? this : null; }
	@Override public boolean isOp() { return op; }
	/** Ops have every permission, other players none. */
	@Override public boolean hasPermission(String permission) { return op; }
	@Override public void sendMessage(String message) { server.print(name, message); }
	@Override public Player getKiller() { return killer; }
	@Override public double getHealth() { return 20; }
	@Override public int getFoodLevel() { return 20; }
	@Override public Location getLocation() { return new Location(server.getWorld("world"), 0.5, 64, 0.5); }
}
