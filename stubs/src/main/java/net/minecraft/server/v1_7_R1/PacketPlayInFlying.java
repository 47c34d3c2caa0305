/* Stand-in for the server (its own v1_7_R1 classes): only what the plug-in calls, not the real server. */
package net.minecraft.server.v1_7_R1;

import java.io.DataInput;
import java.io.IOException;

/**
 * Movement with neither position nor look: only the on-ground flag.
 */
public class PacketPlayInFlying extends Packet {
    protected double x;
    protected double y;
    protected double stance;
    protected double z;
    protected float yaw;
    protected float pitch;
    protected boolean onGround;
    protected boolean hasPos;
    protected boolean hasLook;

    @Override
    public void read(DataInput in) throws IOException {
        onGround = in.readBoolean();
    }

    @Override
    public void handle(PacketListener listener) {
        listener.a(this);
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    public float getYaw() {
        return yaw;
    }

    public float getPitch() {
        return pitch;
    }

    /**
     * The on-ground flag.
     */
    public boolean i() {
        return onGround;
    }

    public boolean hasPos() {
        return hasPos;
    }

    public boolean hasLook() {
        return hasLook;
    }
}
