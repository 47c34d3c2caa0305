/* Stand-in for the server (its own v1_7_R1 classes): only what the plug-in calls, not the real server. */
package net.minecraft.server.v1_7_R1;

import java.io.DataInput;
import java.io.IOException;

/**
 * A packet: read from the bytes a client sent, then handled by the connection's listener.
 */
public abstract class Packet {
    public abstract void read(DataInput in) throws IOException;

    public abstract void handle(PacketListener listener);
}
