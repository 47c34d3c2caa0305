/* Stand-in for PermissionsEx: only what the plug-in calls, not the real permissions plug-in. */
package ru.tehkode.permissions.bukkit;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.entity.Player;

import ru.tehkode.permissions.PermissionUser;

/**
 * The users by player name; a user is made on the first lookup.
 */
public class PermissionsEx {
    private static final PermissionsEx plugin = new PermissionsEx();
    private static final Map<String, PermissionUser> users = new HashMap<String, PermissionUser>();

    public static PermissionsEx getPlugin() {
        return plugin;
    }

    public static synchronized PermissionUser getUser(String name) {
        PermissionUser user = users.get(name);
        if (user == null) {
            user = new PermissionUser();
            users.put(name, user);
        }
        return user;
    }

    public static PermissionUser getUser(Player player) {
        return getUser(player.getName());
    }
}
