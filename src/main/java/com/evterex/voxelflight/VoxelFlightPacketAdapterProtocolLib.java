/*
 * Receives client-side packets with IDs 10 through 13 and 202 through ProtocolLib and forwards
 * them to a VoxelFlightListener. An abilities packet (202) whose f() flag is false is reported to
 * the listener as flying having stopped. Every other registered ID is treated as a Packet10Flying,
 * and the event is cancelled when the listener's handler returns true. Nothing arrives until
 * addListener registers the adapter with the protocol manager.
 */
package com.evterex.voxelflight;

import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.ProtocolManager;
import com.comphenix.protocol.events.ConnectionSide;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketEvent;

import net.minecraft.server.v1_6_R3.Packet10Flying;
import net.minecraft.server.v1_6_R3.Packet202Abilities;

import org.bukkit.craftbukkit.v1_6_R3.entity.CraftPlayer;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

/**
 * Watches for inbound movement and abilities packets through ProtocolLib.
 */
public class VoxelFlightPacketAdapterProtocolLib extends PacketAdapter
{
    private ProtocolManager protocolManager = ProtocolLibrary.getProtocolManager();
    private VoxelFlightListener listener;
    
    public VoxelFlightPacketAdapterProtocolLib(Plugin plugin, VoxelFlightListener listener)
    {
        // Only inbound packets with these IDs are delivered, so onPacketReceiving sees either 202
        // or one of 10 to 13.
        super(plugin, ConnectionSide.CLIENT_SIDE, new Integer[] { 10, 11, 12, 13, 202 });
        this.listener = listener;
    }
    
    public void addListener()
    {
        this.protocolManager.addPacketListener(this);
    }
    
    public void onPacketSending(PacketEvent event)
    {
    }
    
    public void onPacketReceiving(PacketEvent event)
    {
        // With no listener, every packet passes through untouched and is never cancelled.
        if (listener == null)
        {
            return;
        }
        else if (event.getPacketID() == 202)
        {
            try
            {
                Packet202Abilities handle = (Packet202Abilities) event.getPacket().getHandle();
                Player player = event.getPlayer();
                if(player != null && player instanceof CraftPlayer && !handle.f())
                {
                    listener.handleStoppedStoppedFlying((CraftPlayer) player, handle);
                }
            }
            catch (Exception e)
            {
                
            }
        }
        else
        {
            // Any exception here, including a failed cast, is swallowed, and the packet continues
            // uncancelled.
            try
            {
                Packet10Flying handle = (Packet10Flying) event.getPacket().getHandle();
                Player player = event.getPlayer();
                if(player != null && player instanceof CraftPlayer)
                {
                    // A true result drops the movement packet before the server processes it.
                    if(listener.handlePacket10Flying((CraftPlayer) player, handle))
                    {
                        event.setCancelled(true);
                    }
                }
            }
            catch (Exception e)
            {
                
            }
        }
    }
    
}
