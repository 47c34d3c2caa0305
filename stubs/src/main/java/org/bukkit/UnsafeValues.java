/* Stand-in for the server (Bukkit API): only what the plug-in calls, not the real server. */
package org.bukkit;

public interface UnsafeValues {
    /**
     * Takes a name such as "minecraft:stone" or "stone"; null when no material has it.
     */
    Material getMaterialFromInternalName(String name);
}
