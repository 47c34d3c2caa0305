/* Stand-in for the server (Bukkit API): only what the plug-in calls, not the real server. */
package org.bukkit.event;

public interface Cancellable {
    boolean isCancelled();

    void setCancelled(boolean cancel);
}
