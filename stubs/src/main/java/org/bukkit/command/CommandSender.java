/* Stand-in for the server (Bukkit API): only what the plug-in calls, not the real server. */
package org.bukkit.command;

public interface CommandSender {
    String getName();

    void sendMessage(String message);

    boolean hasPermission(String permission);

    boolean isOp();
}
