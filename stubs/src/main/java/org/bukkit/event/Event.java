/* Stand-in for the server (Bukkit API): only what the plug-in calls, not the real server. */
package org.bukkit.event;

public abstract class Event {
}
