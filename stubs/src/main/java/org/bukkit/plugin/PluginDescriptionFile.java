/* Stand-in for the server (Bukkit API): only what the plug-in calls, not the real server. */
package org.bukkit.plugin;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.Map;
import java.util.Set;

import org.yaml.snakeyaml.Yaml;

/**
 * What plugin.yml says: the plug-in's name, its main class and its commands.
 */
public class PluginDescriptionFile {
    private final String name;
    private final String main;
    private final Set<String> commands;

    @SuppressWarnings("unchecked")
    public PluginDescriptionFile(InputStream in) throws IOException {
        try {
            Map<String, Object> yaml = (Map<String, Object>) new Yaml().load(in);
            name = (String) yaml.get("name");
            main = (String) yaml.get("main");
            Map<String, Object> commandMap = (Map<String, Object>) yaml.get("commands");
            commands = commandMap != null ? commandMap.keySet() : Collections.<String>emptySet();
        } finally {
            in.close();
        }
        if (name == null || main == null) {
            throw new IOException("plugin.yml needs a name and a main class");
        }
    }

    public String getName() {
        return name;
    }

    public String getMain() {
        return main;
    }

    public Set<String> getCommands() {
        return commands;
    }
}
