/* Stand-in for the server (its own v1_7_R1 classes): only what the plug-in calls, not the real server. */
package net.minecraft.server.v1_7_R1;

import java.io.DataInput;
import java.io.IOException;

public class PacketPlayInPosition extends PacketPlayInFlying {
    public PacketPlayInPosition() {
        hasPos = true;
    }

    @Override
    public void read(DataInput in) throws IOException {
        x = in.readDouble();
        y = in.readDouble();
        stance = in.readDouble();
        z = in.readDouble();
        super.read(in);
    }
}
