/* Stand-in for the server (its own v1_7_R1 classes): only what the plug-in calls, not the real server. */
package net.minecraft.server.v1_7_R1;

import java.io.DataInput;
import java.io.IOException;

/**
 * A movement packet carrying both position and look; its read takes four doubles and two floats,
 * then the superclass's on-ground flag.
 */
public class PacketPlayInPositionLook extends PacketPlayInFlying {
    public PacketPlayInPositionLook() {
        hasPos = true;
        hasLook = true;
    }

    public PacketPlayInPositionLook(double x, double y, double stance, double z, float yaw, float pitch, boolean onGround) {
        this();
        this.x = x;
        this.y = y;
        this.stance = stance;
        this.z = z;
        this.yaw = yaw;
        this.pitch = pitch;
        this.onGround = onGround;
    }

    @Override
    public void read(DataInput in) throws IOException {
        x = in.readDouble();
        y = in.readDouble();
        stance = in.readDouble();
        z = in.readDouble();
        yaw = in.readFloat();
        pitch = in.readFloat();
        super.read(in);
    }
}
