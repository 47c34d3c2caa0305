package com.evterex.voxelflight;

import net.minecraft.server.v1_7_R1.EntityPlayer;
import net.minecraft.server.v1_7_R1.PacketPlayInFlying;

import org.bukkit.craftbukkit.v1_7_R1.entity.CraftPlayer;

/**
 * Movement handling for one player in noclip: the player's entity is put where the packet says,
 * without the checks of the server's own handler, which would push it out of solid blocks.
 */
public class VoxelFlightPlayerConnection {

    private CraftPlayer player;

    public VoxelFlightPlayerConnection(CraftPlayer player) {
        this.player = player;
    }

    public void handlePacketPlayInFlying(PacketPlayInFlying packet) {
        EntityPlayer entity = player.getHandle();

        // A packet without a position or a look keeps the entity's current one.
        double x = packet.hasPos() ? packet.getX() : entity.locX;
        double y = packet.hasPos() ? packet.getY() : entity.locY;
        double z = packet.hasPos() ? packet.getZ() : entity.locZ;
        float yaw = packet.hasLook() ? packet.getYaw() : entity.yaw;
        float pitch = packet.hasLook() ? packet.getPitch() : entity.pitch;

        entity.setLocation(x, y, z, yaw, pitch);
        entity.onGround = packet.i();
    }
}
