/* Stand-in for the Bukkit API: a living entity died; its handlers see player deaths too. */
package org.bukkit.event.entity;

import org.bukkit.entity.LivingEntity;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

public class EntityDeathEvent extends Event {
	private static final HandlerList handlers = new HandlerList();
	private final LivingEntity entity;

	public EntityDeathEvent(LivingEntity entity) { this.entity = entity; }

	public LivingEntity getEntity() { return entity; }

	@Override
	public HandlerList getHandlers() { return handlers; }
}
