/*
 * Subclasses the inbound abilities packet and overrides handle so that VoxelFlight is notified
 * when a player's packet has f() false, which the call treats as flying having stopped. Unlike the
 * movement packets, this one is never consumed: super.handle runs after any notification.
 */
package com.evterex.voxelflight.packets;

import com.evterex.voxelflight.VoxelFlightPacketAdapterPacket;

import net.minecraft.server.v1_7_R1.PacketListener;
import net.minecraft.server.v1_7_R1.PacketPlayInAbilities;
import net.minecraft.server.v1_7_R1.PlayerAbilities;
import net.minecraft.server.v1_7_R1.PlayerConnection;

import org.bukkit.craftbukkit.v1_7_R1.entity.CraftPlayer;

/**
 * Class that overrides the normal handle method of PacketPlayInAbilities.
 * 
 */
public class C13PacketPlayInAbilities extends PacketPlayInAbilities
{

    public C13PacketPlayInAbilities()
    {
        super();
    }

    public C13PacketPlayInAbilities(PlayerAbilities playerAbilities)
    {
        super(playerAbilities);
    }

    /**
     * Notifies VoxelFlight when flying stops, then passes the packet on to the server handler
     */
    @Override
    public void handle(PacketListener connection)
    {
        
        if(VoxelFlightPacketAdapterPacket.getInstance() != null && connection instanceof PlayerConnection)
        {
            CraftPlayer player = ((PlayerConnection) connection).getPlayer();
            
            // A null player or an f() of true skips only the notification, not the server's
            // handling.
            if(player != null && !this.f())
            {
                VoxelFlightPacketAdapterPacket.getInstance().handleStoppedFlying(player, this);
            }
        }
        super.handle(connection);
    }
}
