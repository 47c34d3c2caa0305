/* Stand-in for the server (Bukkit API): only what the plug-in calls, not the real server. */
package org.bukkit.entity;

public interface Entity {
}
