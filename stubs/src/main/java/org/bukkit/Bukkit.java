/* Stand-in for the server (Bukkit API): only what the plug-in calls, not the real server. */
package org.bukkit;

import org.bukkit.plugin.PluginManager;

public final class Bukkit {
    private static Server server;

    private Bukkit() {
    }

    public static Server getServer() {
        return server;
    }

    /**
     * The stand-in allows a new server to replace the old one, so that tests can start afresh.
     */
    public static void setServer(Server newServer) {
        server = newServer;
    }

    public static PluginManager getPluginManager() {
        return server.getPluginManager();
    }

    public static UnsafeValues getUnsafe() {
        return server.getUnsafe();
    }
}
