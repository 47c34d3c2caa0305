/* Stand-in for the server (its own v1_7_R1 classes): only what the plug-in calls, not the real server. */
package net.minecraft.server.v1_7_R1;

import org.bukkit.craftbukkit.v1_7_R1.entity.CraftPlayer;

public class EntityPlayer {
    /**
     * noclip: the entity passes through blocks.
     */
    public boolean Y;
    public boolean onGround = true;
    public double locX;
    public double locY;
    public double locZ;
    public float yaw;
    public float pitch;
    public final PlayerAbilities abilities = new PlayerAbilities();
    public final PlayerConnection playerConnection;
    private final CraftPlayer bukkitEntity;

    public EntityPlayer(CraftPlayer bukkitEntity) {
        this.bukkitEntity = bukkitEntity;
        this.playerConnection = new PlayerConnection(this);
    }

    public CraftPlayer getBukkitEntity() {
        return bukkitEntity;
    }

    public void setLocation(double x, double y, double z, float yaw, float pitch) {
        locX = x;
        locY = y;
        locZ = z;
        this.yaw = yaw;
        this.pitch = pitch;
    }
}
