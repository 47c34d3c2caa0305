/*
 * Sends and receives short-coded messages over the VoxelPacket plugin channel and routes incoming
 * ones to subscribers by code. One shared instance serves the plug-in; start must run before
 * subscribe or any send, and stop ends that and drops all subscriptions. Incoming payloads are
 * decoded in the order they were written, wrapped in a VoxelMessage and handed to each subscriber
 * of the code.
 */
package com.evterex.voxelpacket.server;

import com.evterex.voxelpacket.common.VoxelMessage;
import com.evterex.voxelpacket.common.interfaces.IVoxelMessagePublisher;
import com.evterex.voxelpacket.common.interfaces.IVoxelMessageSubscriber;
import com.evterex.voxelpacket.exceptions.VoxelPacketException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.logging.Logger;

import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.messaging.PluginMessageListener;

/**
 * Carries short-coded messages over one plugin channel. Each message is one Java serialisation
 * stream: the short code (a String), then the data object (null allowed).
 */
public class VoxelPacketServer implements IVoxelMessagePublisher, PluginMessageListener {

    public static final String CHANNEL = "VoxelPacket";

    private static VoxelPacketServer instance = new VoxelPacketServer();

    /**
     * Non-null only between start and stop; checkRunning and encode use it as the running flag.
     */
    private Plugin plugin;
    private Logger log;
    /**
     * Each code's set keeps subscription order, so subscribers are called in that order and
     * subscribing the same one twice has no effect.
     */
    private Map<String, Set<IVoxelMessageSubscriber>> subscribers = new HashMap<String, Set<IVoxelMessageSubscriber>>();

    public static VoxelPacketServer getInstance() {
        return instance;
    }

    /**
     * start leaves the subscription map untouched; only stop empties it.
     */
    public synchronized void start(Plugin plugin) {
        this.plugin = plugin;
        this.log = plugin.getLogger();
    }

    /**
     * Drops every subscription; subscribe and send fail until the next start.
     */
    public synchronized void stop() {
        this.plugin = null;
        this.subscribers.clear();
    }

    public synchronized VoxelPacketServer subscribe(IVoxelMessageSubscriber subscriber, String shortCode) {
        checkRunning();
        Set<IVoxelMessageSubscriber> codeSubscribers = subscribers.get(shortCode);
        if (codeSubscribers == null) {
            codeSubscribers = new LinkedHashSet<IVoxelMessageSubscriber>();
            subscribers.put(shortCode, codeSubscribers);
        }
        codeSubscribers.add(subscriber);
        return this;
    }

    public synchronized VoxelPacketServer unsubscribe(IVoxelMessageSubscriber subscriber, String shortCode) {
        checkRunning();
        Set<IVoxelMessageSubscriber> codeSubscribers = subscribers.get(shortCode);
        if (codeSubscribers != null) {
            // An emptied set stays in the map, so a later message for the code still finds it and
            // just calls nobody.
            codeSubscribers.remove(subscriber);
        }
        return this;
    }

    /**
     * Called only from synchronized methods, so it reads plugin under the lock.
     */
    private void checkRunning() {
        if (plugin == null) {
            throw new IllegalStateException("VoxelPacket server is not running");
        }
    }

    /**
     * The last argument is not used; every caller passes null.
     */
    public void sendMessageTo(Player player, String shortCode, Object data, Object unused) throws VoxelPacketException {
        byte[] payload = encode(shortCode, data);
        player.sendPluginMessage(plugin, CHANNEL, payload);
    }

    /**
     * Sends only to the players whose client listens on the channel.
     */
    public void sendMessageToKnownSubscribers(String shortCode, Object data, Object unused) throws VoxelPacketException {
        byte[] payload = encode(shortCode, data);
        // The payload is encoded once and the same bytes go to every listening player.
        for (Player player : plugin.getServer().getOnlinePlayers()) {
            if (player.getListeningPluginChannels().contains(CHANNEL)) {
                player.sendPluginMessage(plugin, CHANNEL, payload);
            }
        }
    }

    private byte[] encode(String shortCode, Object data) throws VoxelPacketException {
        if (plugin == null) {
            throw new VoxelPacketException("VoxelPacket server is not running");
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(shortCode);
            out.writeObject(data);
            // Closing flushes the object stream's buffer; taking the bytes before it could give a
            // cut-off stream.
            out.close();
            return bytes.toByteArray();
        } catch (IOException e) {
            throw new VoxelPacketException("Can't serialise the data of " + shortCode, e);
        }
    }

    @Override
    public void onPluginMessageReceived(String channel, Player player, byte[] payload) {
        VoxelMessage message;
        try {
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(payload));
            // Reads in the order encode writes; a truncated payload or a first object that isn't a
            // String throws, and the message is dropped.
            message = new VoxelMessage(player, (String) in.readObject(), in.readObject());
        } catch (Exception e) {
            log.warning("VoxelPacket: dropped an unreadable message from " + player.getName() + ": " + e);
            return;
        }

        IVoxelMessageSubscriber[] codeSubscribers;
        // Subscribers are copied under the lock and called after it, so one may subscribe or
        // unsubscribe during delivery; the change applies from the next message.
        synchronized (this) {
            Set<IVoxelMessageSubscriber> set = subscribers.get(message.getShortCode());
            if (set == null) {
                // A code nobody subscribed to is dropped without a log line.
                return;
            }
            codeSubscribers = set.toArray(new IVoxelMessageSubscriber[set.size()]);
        }

        for (IVoxelMessageSubscriber subscriber : codeSubscribers) {
            try {
                subscriber.receiveMessage(this, message);
            } catch (ClassCastException e) {
                subscriber.receiveMessageClassCastFailure(this, message, e);
            }
        }
    }
}
