/* Stand-in for the server (its own v1_7_R1 classes): only what the plug-in calls, not the real server. */
package net.minecraft.server.v1_7_R1;

import java.io.DataInput;
import java.io.IOException;

/**
 * The client's abilities; bit 2 of the flags byte is "flying".
 */
public class PacketPlayInAbilities extends Packet {
    private boolean flying;

    public PacketPlayInAbilities() {
    }

    public PacketPlayInAbilities(PlayerAbilities abilities) {
        flying = abilities.isFlying;
    }

    @Override
    public void read(DataInput in) throws IOException {
        flying = (in.readByte() & 2) != 0;
    }

    @Override
    public void handle(PacketListener listener) {
        listener.a(this);
    }

    /**
     * Whether the player is flying.
     */
    public boolean f() {
        return flying;
    }
}
