package com.evterex.voxelflight.packets;

import com.evterex.voxelflight.VoxelFlightPacketAdapterPacket;

import net.minecraft.server.v1_6_R3.Connection;
import net.minecraft.server.v1_6_R3.Packet202Abilities;
import net.minecraft.server.v1_6_R3.PlayerAbilities;
import net.minecraft.server.v1_6_R3.PlayerConnection;

import org.bukkit.craftbukkit.v1_6_R3.entity.CraftPlayer;

/**
 * Class that overrides the normal handle method of Packet202Abilities.
 * 
 */
public class Packet202 extends Packet202Abilities
{

    public Packet202()
    {
        super();
    }

    public Packet202(PlayerAbilities playerAbilities)
    {
        super(playerAbilities);
    }

    /**
     * Notifies VoxelFlight when flying stops, then passes the packet on to the server handler
     */
    @Override
    public void handle(Connection connection)
    {
        
        // With no adapter instance, the packet is handled normally and no notice is sent.
        if(VoxelFlightPacketAdapterPacket.getInstance() != null && connection instanceof PlayerConnection)
        {
            CraftPlayer player = ((PlayerConnection) connection).getPlayer();
            
            // Only a packet whose f() is false notifies the adapter.
            if(player != null && player instanceof CraftPlayer && !this.f())
            {
                VoxelFlightPacketAdapterPacket.getInstance().handleStoppedStoppedFlying((CraftPlayer) player, this);
            }
        }
        // Unlike the movement packets, this one is never dropped; the server always handles it
        // after any notice.
        super.handle(connection);
    }
}
