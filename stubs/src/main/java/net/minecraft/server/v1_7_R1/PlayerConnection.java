/* Stand-in for the server (its own v1_7_R1 classes): only what the plug-in calls, not the real server. */
package net.minecraft.server.v1_7_R1;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.logging.Logger;

import org.bukkit.craftbukkit.v1_7_R1.entity.CraftPlayer;

/**
 * One player's connection: builds the inbound packets and does the server's plain handling.
 */
public class PlayerConnection implements PacketListener {
    /**
     * The server refuses a move of more than this many blocks in one packet.
     */
    private static final double MAX_MOVE = 10;

    public final EntityPlayer player;

    public PlayerConnection(EntityPlayer player) {
        this.player = player;
    }

    public CraftPlayer getPlayer() {
        return player.getBukkitEntity();
    }

    /**
     * A packet from the client: built from the class EnumProtocol.PLAY holds for the id, read
     * from the bytes, then handled.
     */
    public void receive(int id, byte[] data) throws IOException, ReflectiveOperationException {
        Packet packet = EnumProtocol.PLAY.createPacket(id);
        packet.read(new DataInputStream(new ByteArrayInputStream(data)));
        packet.handle(this);
    }

    /**
     * Plain movement: a move of more than MAX_MOVE blocks is refused and the player stays.
     */
    @Override
    public void a(PacketPlayInFlying packet) {
        double x = packet.hasPos() ? packet.getX() : player.locX;
        double y = packet.hasPos() ? packet.getY() : player.locY;
        double z = packet.hasPos() ? packet.getZ() : player.locZ;
        double dx = x - player.locX, dy = y - player.locY, dz = z - player.locZ;
        if (dx * dx + dy * dy + dz * dz > MAX_MOVE * MAX_MOVE) {
            Logger.getLogger("Minecraft").warning(getPlayer().getName() + " moved too quickly!");
            return;
        }
        player.setLocation(x, y, z, packet.hasLook() ? packet.getYaw() : player.yaw, packet.hasLook() ? packet.getPitch() : player.pitch);
        player.onGround = packet.i();
    }

    @Override
    public void a(PacketPlayInAbilities packet) {
        player.abilities.isFlying = packet.f();
    }
}
