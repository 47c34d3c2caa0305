/* Stand-in for the server (Bukkit API): only what the plug-in calls, not the real server. */
package org.bukkit.plugin.messaging;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

/**
 * The plug-ins' plugin-message channels: incoming ones with their listeners, and outgoing ones.
 */
public class Messenger {
    private final List<Object[]> incoming = new ArrayList<Object[]>();
    private final Set<String> outgoing = new HashSet<String>();

    public void registerIncomingPluginChannel(Plugin plugin, String channel, PluginMessageListener listener) {
        incoming.add(new Object[] { plugin, channel, listener });
    }

    public void unregisterIncomingPluginChannel(Plugin plugin, String channel) {
        for (Iterator<Object[]> it = incoming.iterator(); it.hasNext();) {
            Object[] registration = it.next();
            if (registration[0] == plugin && registration[1].equals(channel)) {
                it.remove();
            }
        }
    }

    public void registerOutgoingPluginChannel(Plugin plugin, String channel) {
        outgoing.add(plugin.getName() + "/" + channel);
    }

    public void unregisterOutgoingPluginChannel(Plugin plugin, String channel) {
        outgoing.remove(plugin.getName() + "/" + channel);
    }

    public boolean isOutgoingChannelRegistered(Plugin plugin, String channel) {
        return outgoing.contains(plugin.getName() + "/" + channel);
    }

    /**
     * Every channel some plug-in sends on.
     */
    public Set<String> getOutgoingChannels() {
        Set<String> channels = new HashSet<String>();
        for (String registration : outgoing) {
            channels.add(registration.substring(registration.indexOf('/') + 1));
        }
        return channels;
    }

    /**
     * Hands a message that came from a player's client to the listeners of its channel.
     */
    public void dispatchIncomingMessage(Player source, String channel, byte[] message) {
        for (Object[] registration : new ArrayList<Object[]>(incoming)) {
            if (registration[1].equals(channel)) {
                ((PluginMessageListener) registration[2]).onPluginMessageReceived(channel, source, message);
            }
        }
    }
}
