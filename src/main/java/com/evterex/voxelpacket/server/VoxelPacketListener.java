/*
 * Module that ties the shared VoxelPacketServer to the plug-in's life: enabling registers it for
 * incoming VoxelPacket messages, opens the outgoing channel and starts it; disabling stops it,
 * then closes both directions.
 */
package com.evterex.voxelpacket.server;

import com.evterex.voxelmodpack.VoxelModPackModule;
import com.evterex.voxelmodpack.VoxelModPackPlugin;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;

/**
 * Opens the VoxelPacket channel and runs the VoxelPacketServer while the plug-in is enabled.
 */
public class VoxelPacketListener implements VoxelModPackModule {

    @Override
    public void init(VoxelModPackPlugin plugin) {
    }

    @Override
    public void onEnable(VoxelModPackPlugin plugin) {
        VoxelPacketServer server = VoxelPacketServer.getInstance();
        plugin.getServer().getMessenger().registerIncomingPluginChannel(plugin, VoxelPacketServer.CHANNEL, server);
        plugin.getServer().getMessenger().registerOutgoingPluginChannel(plugin, VoxelPacketServer.CHANNEL);
        // Until start runs, the server's plugin is null, so subscribe throws IllegalStateException
        // and sends fail.
        server.start(plugin);
    }

    @Override
    public void onDisable(VoxelModPackPlugin plugin) {
        // stop drops every subscription, so other modules must subscribe again after a re-enable.
        VoxelPacketServer.getInstance().stop();
        plugin.getServer().getMessenger().unregisterIncomingPluginChannel(plugin, VoxelPacketServer.CHANNEL);
        plugin.getServer().getMessenger().unregisterOutgoingPluginChannel(plugin, VoxelPacketServer.CHANNEL);
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        return false;
    }
}
