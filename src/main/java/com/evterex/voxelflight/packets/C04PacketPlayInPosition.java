package com.evterex.voxelflight.packets;

import com.evterex.voxelflight.VoxelFlightPacketAdapterPacket;

import net.minecraft.server.v1_7_R1.PacketListener;
import net.minecraft.server.v1_7_R1.PacketPlayInPosition;
import net.minecraft.server.v1_7_R1.PlayerConnection;

/**
 * Class that overrides the normal handle method of
 * PacketPlayInPosition.
 * 
 */
public class C04PacketPlayInPosition extends PacketPlayInPosition
{

    public C04PacketPlayInPosition()
    {
        super();
    }

    /**
     * Lets VoxelFlight intercept the packet, otherwise passes it on to the server handler
     */
    @Override
    public void handle(PacketListener connection)
    {
        // When no adapter instance exists, the packet is always handled normally.
        VoxelFlightPacketAdapterPacket voxelFlight = VoxelFlightPacketAdapterPacket.getInstance();
        if(voxelFlight != null && connection instanceof PlayerConnection)
        {
            // Position packets go to the same handler as plain flying packets.
            if(voxelFlight.handleFlyingPacket(((PlayerConnection) connection).getPlayer(), this))
            {
                // Returning here skips super.handle, so the server never processes this packet.
                return;
            }
        }
        super.handle(connection);
    }
}
