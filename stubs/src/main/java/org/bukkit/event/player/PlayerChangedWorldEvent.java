/* Stand-in for the server (Bukkit API): only what the plug-in calls, not the real server. */
package org.bukkit.event.player;

import org.bukkit.entity.Player;

/**
 * Fired after the player has moved to another world.
 */
public class PlayerChangedWorldEvent extends PlayerEvent {
    public PlayerChangedWorldEvent(Player player) {
        super(player);
    }
}
