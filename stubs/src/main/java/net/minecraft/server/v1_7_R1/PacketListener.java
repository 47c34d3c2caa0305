/* Stand-in for the server (its own v1_7_R1 classes): only what the plug-in calls, not the real server. */
package net.minecraft.server.v1_7_R1;

/**
 * Handles the inbound play packets.
 */
public interface PacketListener {
    void a(PacketPlayInFlying packet);

    void a(PacketPlayInAbilities packet);
}
