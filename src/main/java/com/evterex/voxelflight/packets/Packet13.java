package com.evterex.voxelflight.packets;

import com.evterex.voxelflight.VoxelFlightPacketAdapterPacket;

import net.minecraft.server.v1_6_R3.Connection;
import net.minecraft.server.v1_6_R3.Packet13PlayerLookMove;
import net.minecraft.server.v1_6_R3.PlayerConnection;

/**
 * Class that overrides the normal handle method of Packet13PlayerLookMove.
 * 
 */
public class Packet13 extends Packet13PlayerLookMove
{

    public Packet13()
    {
        super();
    }

    /**
     * Arguments pass straight to the parent in its order, with stance between y and z.
     */
    public Packet13(double x, double y, double stance, double z, float yaw, float pitch, boolean onGround)
    {
        super(x, y, stance, z, yaw, pitch, onGround);
    }

    /**
     * Lets VoxelFlight intercept the packet, otherwise passes it on to the server handler
     */
    @Override
    public void handle(Connection connection)
    {
        VoxelFlightPacketAdapterPacket voxelFlight = VoxelFlightPacketAdapterPacket.getInstance();
        if(voxelFlight != null && connection instanceof PlayerConnection)
        {
            // Look-and-move packets go to the same handler as plain flying packets.
            if(voxelFlight.handlePacket10Flying(((PlayerConnection) connection).getPlayer(), this))
            {
                // Returning here skips super.handle, so the server never processes this packet.
                return;
            }
        }
        super.handle(connection);
    }
}
