/* Stand-in for the server (its own v1_7_R1 classes): only what the plug-in calls, not the real server. */
package net.minecraft.server.v1_7_R1;

import java.io.DataInput;
import java.io.IOException;

public class PacketPlayInLook extends PacketPlayInFlying {
    public PacketPlayInLook() {
        hasLook = true;
    }

    @Override
    public void read(DataInput in) throws IOException {
        yaw = in.readFloat();
        pitch = in.readFloat();
        super.read(in);
    }
}
