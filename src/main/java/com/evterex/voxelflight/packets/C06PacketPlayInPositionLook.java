/*
 * Subclasses the inbound position-and-look packet and overrides handle so that VoxelFlight, when
 * its adapter singleton exists and the listener is a player connection, sees the packet first. If
 * handleFlyingPacket returns true, the packet is consumed and the server's own handler never runs;
 * otherwise super.handle applies it normally.
 */
package com.evterex.voxelflight.packets;

import com.evterex.voxelflight.VoxelFlightPacketAdapterPacket;

import net.minecraft.server.v1_7_R1.PacketListener;
import net.minecraft.server.v1_7_R1.PacketPlayInPositionLook;
import net.minecraft.server.v1_7_R1.PlayerConnection;

/**
 * Class that overrides the normal handle method of PacketPlayInPositionLook.
 * 
 */
public class C06PacketPlayInPositionLook extends PacketPlayInPositionLook
{

    public C06PacketPlayInPositionLook()
    {
        super();
    }

    public C06PacketPlayInPositionLook(double x, double y, double stance, double z, float yaw, float pitch, boolean onGround)
    {
        super(x, y, stance, z, yaw, pitch, onGround);
    }

    /**
     * Lets VoxelFlight intercept the packet, otherwise passes it on to the server handler
     */
    @Override
    public void handle(PacketListener connection)
    {
        // The singleton is looked up on each call, so while it is null the packet behaves exactly
        // like the parent class.
        VoxelFlightPacketAdapterPacket voxelFlight = VoxelFlightPacketAdapterPacket.getInstance();
        if(voxelFlight != null && connection instanceof PlayerConnection)
        {
            if(voxelFlight.handleFlyingPacket(((PlayerConnection) connection).getPlayer(), this))
            {
                return;
            }
        }
        super.handle(connection);
    }
}
