/* Stand-in for the server (Bukkit API): only what the plug-in calls, not the real server. */
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration extends FileConfiguration {

    /**
     * An empty configuration when the file is missing; an unreadable file is logged and gives
     * an empty configuration too.
     */
    @SuppressWarnings("unchecked")
    public static YamlConfiguration loadConfiguration(File file) {
        YamlConfiguration config = new YamlConfiguration();
        if (file.isFile()) {
            try {
                Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8);
                try {
                    Object loaded = new Yaml().load(reader);
                    // A document whose top level is not a map leaves the configuration empty and
                    // logs nothing here, unlike Bukkit, which logs it as a load error.
                    if (loaded instanceof Map) {
                        config.root = (Map<String, Object>) loaded;
                    }
                } finally {
                    reader.close();
                }
            } catch (Exception e) {
                Logger.getLogger("Minecraft").log(Level.SEVERE, "Cannot load " + file, e);
            }
        }
        return config;
    }

    @Override
    public void save(File file) throws IOException {
        file.getAbsoluteFile().getParentFile().mkdirs();
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        Writer writer = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8);
        try {
            new Yaml(options).dump(root, writer);
        } finally {
            writer.close();
        }
    }
}
