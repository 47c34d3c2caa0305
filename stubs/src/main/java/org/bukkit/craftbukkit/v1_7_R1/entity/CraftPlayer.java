/* Stand-in for the server (CraftBukkit v1_7_R1): only what the plug-in calls, not the real server. */
package org.bukkit.craftbukkit.v1_7_R1.entity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.server.v1_7_R1.EntityPlayer;

import org.bukkit.World;
import org.bukkit.craftbukkit.v1_7_R1.CraftServer;
import org.bukkit.entity.Player;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.plugin.Plugin;

/**
 * A player with the permissions given at join. The chat lines and plugin messages it receives
 * are kept, so that a test or the console can read them.
 */
public class CraftPlayer implements Player {
    private final CraftServer server;
    private final String name;
    private final Set<String> permissions;
    private final boolean op;
    private final EntityPlayer handle = new EntityPlayer(this);
    private final PlayerInventory inventory = new PlayerInventory();
    /**
     * Always the player's own inventory, unlike CraftBukkit, whose getOpenInventory returns
     * whatever container the player currently has open.
     */
    private final InventoryView openInventory = new InventoryView(inventory);
    private final Set<String> channels = new HashSet<String>();
    private final List<String> chatLines = new ArrayList<String>();
    private final List<PluginMessage> pluginMessages = new ArrayList<PluginMessage>();
    private World world;
    private boolean online = true;

    public CraftPlayer(CraftServer server, String name, World world, boolean op, String... permissions) {
        this.server = server;
        this.name = name;
        this.world = world;
        this.op = op;
        this.permissions = new HashSet<String>(Arrays.asList(permissions));
    }

    public EntityPlayer getHandle() {
        return handle;
    }

    @Override
    public String getName() {
        return name;
    }

    /**
     * Ops have every permission.
     */
    @Override
    public boolean hasPermission(String permission) {
        return op || permissions.contains(permission);
    }

    @Override
    public boolean isOp() {
        return op;
    }

    @Override
    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    @Override
    public World getWorld() {
        return world;
    }

    public void setWorld(World world) {
        this.world = world;
    }

    @Override
    public PlayerInventory getInventory() {
        return inventory;
    }

    @Override
    public InventoryView getOpenInventory() {
        return openInventory;
    }

    @Override
    public void sendMessage(String message) {
        // Kept in a list rather than sent to a client, as CraftBukkit does.
        chatLines.add(message);
    }

    public List<String> getChatLines() {
        return chatLines;
    }

    @Override
    public Set<String> getListeningPluginChannels() {
        return channels;
    }

    @Override
    public void sendPluginMessage(Plugin source, String channel, byte[] message) {
        // Unlike CraftBukkit, this stub does not refuse a disabled plug-in or an oversized
        // message, and it keeps the message instead of sending it.
        if (!server.getMessenger().isOutgoingChannelRegistered(source, channel)) {
            throw new IllegalArgumentException("Plugin " + source.getName() + " has not registered the outgoing channel " + channel);
        }
        // A client that never registered the channel would not understand it: the message is dropped.
        if (channels.contains(channel)) {
            pluginMessages.add(new PluginMessage(channel, message));
        }
    }

    public List<PluginMessage> getPluginMessages() {
        return pluginMessages;
    }

    public static class PluginMessage {
        public final String channel;
        public final byte[] data;

        PluginMessage(String channel, byte[] data) {
            this.channel = channel;
            this.data = data;
        }
    }
}
