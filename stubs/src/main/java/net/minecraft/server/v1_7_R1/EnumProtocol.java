/* Stand-in for the server (its own v1_7_R1 classes): only what the plug-in calls, not the real server. */
package net.minecraft.server.v1_7_R1;

import java.util.HashMap;
import java.util.Map;

/**
 * The inbound packet classes of the play state, by packet id.
 */
public enum EnumProtocol {
    PLAY;

    private final Map<Integer, Class<? extends Packet>> inbound = new HashMap<Integer, Class<? extends Packet>>();

    EnumProtocol() {
        a(0x03, PacketPlayInFlying.class);
        a(0x04, PacketPlayInPosition.class);
        a(0x05, PacketPlayInLook.class);
        a(0x06, PacketPlayInPositionLook.class);
        a(0x13, PacketPlayInAbilities.class);
    }

    public Map<Integer, Class<? extends Packet>> a() {
        return inbound;
    }

    /**
     * Refuses an id that already has a class.
     */
    protected EnumProtocol a(int id, Class<? extends Packet> packetClass) {
        if (inbound.containsKey(id)) {
            throw new IllegalArgumentException("Packet id " + id + " is already registered to " + inbound.get(id));
        }
        inbound.put(id, packetClass);
        return this;
    }

    /**
     * A new packet of the class registered for the id.
     */
    public Packet createPacket(int id) throws ReflectiveOperationException {
        Class<? extends Packet> packetClass = inbound.get(id);
        if (packetClass == null) {
            throw new IllegalArgumentException("No packet with id " + id);
        }
        return packetClass.getDeclaredConstructor().newInstance();
    }
}
