/* Stand-in for the server (its own v1_7_R1 classes): only what the plug-in calls, not the real server. */
package net.minecraft.server.v1_7_R1;

import java.util.HashMap;
import java.util.Map;

/**
 * Objects by name, and names by object.
 */
public class RegistryMaterials {
    private final Map<String, Object> byName = new HashMap<String, Object>();
    private final Map<Object, String> names = new HashMap<Object, String>();

    public void a(String name, Object value) {
        byName.put(name, value);
        names.put(value, name);
    }

    public Object get(String name) {
        return byName.get(name);
    }

    /**
     * The name of an object, such as "minecraft:stone".
     */
    public String c(Object value) {
        return names.get(value);
    }
}
