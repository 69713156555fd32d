/* Stand-in for the Bukkit API: a living entity, which a player may have killed. */
package org.bukkit.entity;

public interface LivingEntity {
	Player getKiller();
}
