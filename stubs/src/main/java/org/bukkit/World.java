/* Stand-in for the server (Bukkit API): only what the plug-in calls, not the real server. */
package org.bukkit;

public class World {
    private final long seed;

    public World(long seed) {
        this.seed = seed;
    }

    public long getSeed() {
        return seed;
    }
}
