/* Stand-in for the server (Bukkit API): only what the plug-in calls, not the real server. */
package org.bukkit.entity;

import org.bukkit.event.entity.EntityDamageEvent;

public interface Entity {
    /**
     * The last damage event that was not cancelled, or null.
     */
    EntityDamageEvent getLastDamageCause();

    void setLastDamageCause(EntityDamageEvent event);
}
