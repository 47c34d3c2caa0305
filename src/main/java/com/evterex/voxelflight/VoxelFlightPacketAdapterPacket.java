/*
 * On enable, replaces the play protocol's packet classes for five ids with the classes from the
 * packets package, using reflection on EnumProtocol. On disable, it puts the saved classes back.
 * The static instance exposes this object while the swap is in place. Its handlers forward to the
 * VoxelFlightListener given to the constructor. onEnable must run before onDisable, or there is
 * nothing saved to restore.
 */
package com.evterex.voxelflight;

import com.evterex.voxelflight.packets.C03PacketPlayInFlying;
import com.evterex.voxelflight.packets.C04PacketPlayInPosition;
import com.evterex.voxelflight.packets.C05PacketPlayInLook;
import com.evterex.voxelflight.packets.C06PacketPlayInPositionLook;
import com.evterex.voxelflight.packets.C13PacketPlayInAbilities;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import net.minecraft.server.v1_7_R1.EnumProtocol;
import net.minecraft.server.v1_7_R1.Packet;
import net.minecraft.server.v1_7_R1.PacketPlayInAbilities;
import net.minecraft.server.v1_7_R1.PacketPlayInFlying;

import org.bukkit.craftbukkit.v1_7_R1.entity.CraftPlayer;
import org.bukkit.plugin.Plugin;

public class VoxelFlightPacketAdapterPacket {

    /**
     * Set at the end of onEnable and cleared at the start of onDisable.
     */
    private static VoxelFlightPacketAdapterPacket instance;

    /**
     * Each field saves the class that was registered for its id before onEnable. It stays null
     * when nothing was removed or the swap failed, and onDisable then leaves that id untouched.
     */
    private Class<? extends Packet> oldPacket03;
    private Class<? extends Packet> oldPacket04;
    private Class<? extends Packet> oldPacket05;
    private Class<? extends Packet> oldPacket06;
    private Class<? extends Packet> oldPacket13;

    private VoxelFlightListener listener;

    public static VoxelFlightPacketAdapterPacket getInstance() {
        return instance;
    }

    /**
     * With this constructor, listener stays null, so both handlers do nothing and
     * handleFlyingPacket returns false.
     */
    public VoxelFlightPacketAdapterPacket() {

    }

    public VoxelFlightPacketAdapterPacket(Plugin plugin, VoxelFlightListener listener) {
        this.listener = listener;
    }

    public void onEnable() {
        oldPacket03 = setPacketClassForId(0x03, C03PacketPlayInFlying.class);
        oldPacket04 = setPacketClassForId(0x04, C04PacketPlayInPosition.class);
        oldPacket05 = setPacketClassForId(0x05, C05PacketPlayInLook.class);
        oldPacket06 = setPacketClassForId(0x06, C06PacketPlayInPositionLook.class);
        oldPacket13 = setPacketClassForId(0x13, C13PacketPlayInAbilities.class);

        instance = this;
    }

    public void onDisable() {
        instance = null;

        if (oldPacket03 != null) {
            setPacketClassForId(0x03, oldPacket03);
        }
        oldPacket03 = null;

        if (oldPacket04 != null) {
            setPacketClassForId(0x04, oldPacket04);
        }
        oldPacket04 = null;

        if (oldPacket05 != null) {
            setPacketClassForId(0x05, oldPacket05);
        }
        oldPacket05 = null;

        if (oldPacket06 != null) {
            setPacketClassForId(0x06, oldPacket06);
        }
        oldPacket06 = null;

        if (oldPacket13 != null) {
            setPacketClassForId(0x13, oldPacket13);
        }
        oldPacket13 = null;
    }

    protected static Class<? extends Packet> setPacketClassForId(int id, Class<? extends Packet> clazz) {
        try {
            // remove on the collection that a() returns yields the class previously registered for
            // the id, which is saved for restoring.
            Class<? extends Packet> oldClass = EnumProtocol.PLAY.a().remove(id);

            // The two-argument method a is made accessible so it can be invoked on PLAY with the
            // id and the new class.
            Method registerMethod = EnumProtocol.class.getDeclaredMethod("a", int.class, Class.class);

            registerMethod.setAccessible(true);
            registerMethod.invoke(EnumProtocol.PLAY, id, clazz);

            return oldClass;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public boolean handleFlyingPacket(CraftPlayer player, PacketPlayInFlying packet) {
        if (listener != null) {
            return listener.handleFlyingPacket(player, packet);
        }

        return false;
    }

    public synchronized void handleStoppedFlying(CraftPlayer player, PacketPlayInAbilities packet) {
        if (listener != null) {
            listener.handleStoppedFlying(player, packet);
        }
    }

    /**
     * Reads a declared field by name through reflection; a missing field or an access error yields
     * null instead of an exception.
     */
    public static <T> T getPrivateValue(Class type, Object ent, String fieldName) {
        try {
            Field field = type.getDeclaredField(fieldName);
            field.setAccessible(true);
            return (T) field.get(ent);
        } catch (Exception e) {
            return null;
        }
    }

}
