/* Stand-in for the server (Bukkit API): only what the plug-in calls, not the real server. */
package org.bukkit.entity;

import java.util.Set;

import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.plugin.Plugin;

public interface Player extends Entity, CommandSender {
    boolean isOnline();

    World getWorld();

    PlayerInventory getInventory();

    InventoryView getOpenInventory();

    /**
     * Throws IllegalArgumentException when the plug-in has not registered the outgoing channel.
     */
    void sendPluginMessage(Plugin source, String channel, byte[] message);

    /**
     * The channels this player's client has registered.
     */
    Set<String> getListeningPluginChannels();
}
