package com.evterex.voxelflight.packets;

import com.evterex.voxelflight.VoxelFlightPacketAdapterPacket;

import net.minecraft.server.v1_6_R3.Connection;
import net.minecraft.server.v1_6_R3.Packet11PlayerPosition;
import net.minecraft.server.v1_6_R3.PlayerConnection;

/**
 * Class that overrides the normal handle method of
 * Packet11PlayerPosition.
 * 
 */
public class Packet11 extends Packet11PlayerPosition
{

    public Packet11()
    {
        super();
    }

    /**
     * Lets VoxelFlight intercept the packet, otherwise passes it on to the server handler
     */
    @Override
    public void handle(Connection connection)
    {
        // When no adapter instance exists, the packet is always handled normally.
        VoxelFlightPacketAdapterPacket voxelFlight = VoxelFlightPacketAdapterPacket.getInstance();
        if(voxelFlight != null && connection instanceof PlayerConnection)
        {
            // Position packets go to the same handler as plain flying packets.
            if(voxelFlight.handlePacket10Flying(((PlayerConnection) connection).getPlayer(), this))
            {
                // Returning here skips super.handle, so the server never processes this packet.
                return;
            }
        }
        super.handle(connection);
    }
}
