/* Stand-in for PermissionsEx: only what the plug-in calls, not the real permissions plug-in. */
package ru.tehkode.permissions;

import java.util.HashMap;
import java.util.Map;

/**
 * A user's options, the same in every world.
 */
public class PermissionUser {
    private final Map<String, String> options = new HashMap<String, String>();

    /**
     * The world is not used: options hold in every world.
     */
    public String getOption(String option, String world, String defaultValue) {
        String value = options.get(option);
        return value != null ? value : defaultValue;
    }

    public void setOption(String option, String value) {
        options.put(option, value);
    }
}
