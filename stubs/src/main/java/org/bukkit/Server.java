/* Stand-in for the server (Bukkit API): only what the plug-in calls, not the real server. */
package org.bukkit;

import java.util.List;

import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.messaging.Messenger;

public interface Server {
    PluginManager getPluginManager();

    Messenger getMessenger();

    Player[] getOnlinePlayers();

    List<World> getWorlds();

    UnsafeValues getUnsafe();
}
