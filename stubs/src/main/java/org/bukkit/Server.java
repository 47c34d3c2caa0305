/* Stand-in for the server (Bukkit API): only what the plug-in calls, not the real server. */
package org.bukkit;

import java.util.List;
import java.util.logging.Logger;

import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.messaging.Messenger;

public interface Server {
    Logger getLogger();

    PluginManager getPluginManager();

    Messenger getMessenger();

    Player[] getOnlinePlayers();

    List<World> getWorlds();

    UnsafeValues getUnsafe();
}
