/* Stand-in for the server (Bukkit API): only what the plug-in calls, not the real server. */
package org.bukkit.command;

public class Command {
    private final String name;

    public Command(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
