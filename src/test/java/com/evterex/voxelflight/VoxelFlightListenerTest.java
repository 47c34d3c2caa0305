/*
 * Tests VoxelFlight end to end by feeding raw client packets and messages into joined players:
 * NOCLIP messages and permissions, the noclip movement path, the fall saved after flight stops,
 * cancelled suffocation, and the return of the server's packet classes on disable.
 */
package com.evterex.voxelflight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.evterex.voxelflight.packets.C03PacketPlayInFlying;
import com.evterex.voxelflight.packets.C13PacketPlayInAbilities;
import com.evterex.voxelmodpack.PluginTestCase;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Collections;

import net.minecraft.server.v1_7_R1.EnumProtocol;
import net.minecraft.server.v1_7_R1.PacketPlayInAbilities;
import net.minecraft.server.v1_7_R1.PacketPlayInFlying;
import net.minecraft.server.v1_7_R1.PacketPlayInLook;
import net.minecraft.server.v1_7_R1.PacketPlayInPosition;
import net.minecraft.server.v1_7_R1.PacketPlayInPositionLook;

import org.bukkit.craftbukkit.v1_7_R1.entity.CraftPlayer;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.junit.Test;

public class VoxelFlightListenerTest extends PluginTestCase {

    /**
     * The client sends a position packet (id 0x04).
     */
    private static void moveTo(CraftPlayer player, double x, double y, double z) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeDouble(x);
        out.writeDouble(y);
        // The third double is the stance, written here as y plus 1.62, matching the stance
        // argument that C06's constructor takes between y and z.
        out.writeDouble(y + 1.62);
        out.writeDouble(z);
        // The final boolean goes out false, which the onGround assertion below relies on.
        out.writeBoolean(false);
        player.getHandle().playerConnection.receive(0x04, bytes.toByteArray());
    }

    private static void sendAbilities(CraftPlayer player, boolean flying) throws IOException, ReflectiveOperationException {
        // The ability packet carries a single byte, 2 when flying is asked for and 0 otherwise.
        player.getHandle().playerConnection.receive(0x13, new byte[] { (byte) (flying ? 2 : 0) });
    }

    @Test
    public void noclipPlayersAreToldOnJoinAndSwitchNoclipByMessage() throws Exception {
        start();
        // Either the zombes or the voxelflight noclip permission is expected to earn a NOCLIP true
        // message on join.
        CraftPlayer zombes = join("alice", "zombes.noclip");
        CraftPlayer flyer = join("bob", "voxelflight.noclip");
        CraftPlayer player = join("carol");

        assertEquals(Collections.<Object>singletonList(true), received(zombes, "NOCLIP"));
        assertEquals(Collections.<Object>singletonList(true), received(flyer, "NOCLIP"));
        assertTrue(received(player, "NOCLIP").isEmpty());

        send(flyer, "NOCLIP", true);
        send(player, "NOCLIP", true);
        // The NOCLIP message is expected to switch the handle's Y field only for a player holding
        // the noclip permission.
        assertTrue(flyer.getHandle().Y);
        assertFalse(player.getHandle().Y);
        send(flyer, "NOCLIP", false);
        assertFalse(flyer.getHandle().Y);
    }

    @Test
    public void aNoclipPlayersMovesAfterTheFirstGoToItsOwnConnection() throws Exception {
        start();
        CraftPlayer flyer = join("alice", "voxelflight.noclip");
        CraftPlayer player = join("bob");
        // Y is set directly for both players, so the later difference comes from the permission
        // alone.
        flyer.getHandle().Y = true;
        player.getHandle().Y = true;

        // The server's handler refuses a 100-block move; the first packet still goes to it.
        moveTo(flyer, 100, 0, 0);
        assertEquals(0, flyer.getHandle().locX, 0);
        // The repeated move is expected to go through VoxelFlightPlayerConnection, which places
        // the entity without the server's checks.
        moveTo(flyer, 100, 0, 0);
        assertEquals(100, flyer.getHandle().locX, 0);
        assertFalse(flyer.getHandle().onGround);

        moveTo(player, 100, 0, 0);
        moveTo(player, 100, 0, 0);
        // Without the permission both moves meet the server's handler and the player stays put.
        assertEquals(0, player.getHandle().locX, 0);
    }

    @Test
    public void stoppingFlightSavesTheNextFallOnce() throws Exception {
        start();
        CraftPlayer flyer = join("alice", "voxelflight.fly");
        CraftPlayer player = join("bob");

        sendAbilities(flyer, true);
        // While flying, fall damage is still expected to land.
        assertTrue(server.damage(flyer, DamageCause.FALL));
        sendAbilities(flyer, false);
        sendAbilities(player, false);
        assertFalse(flyer.getHandle().abilities.isFlying);

        // The abilities packet with flying off makes C13 notify the adapter; only the first fall
        // after it is cancelled.
        assertFalse(server.damage(flyer, DamageCause.FALL));
        assertTrue(server.damage(flyer, DamageCause.FALL));
        // bob sent the same packet but holds no fly permission, so his fall lands.
        assertTrue(server.damage(player, DamageCause.FALL));
    }

    @Test
    public void everySuffocationOfAPlayerInNoclipIsCancelled() throws Exception {
        start();
        CraftPlayer flyer = join("alice", "voxelflight.noclip");
        send(flyer, "NOCLIP", true);

        // Suffocation is cancelled on every hit while noclip is on, not only the first; other
        // causes still land.
        assertFalse(server.damage(flyer, DamageCause.SUFFOCATION));
        assertFalse(server.damage(flyer, DamageCause.SUFFOCATION));
        assertTrue(server.damage(flyer, DamageCause.FALL));
        send(flyer, "NOCLIP", false);
        assertTrue(server.damage(flyer, DamageCause.SUFFOCATION));
    }

    @Test
    public void disableGivesTheServerItsPacketClassesBack() throws Exception {
        start();
        // Only ids 0x03 and 0x13 are checked while running; after disable all five ids must map to
        // the server's own classes.
        assertEquals(C03PacketPlayInFlying.class, EnumProtocol.PLAY.a().get(0x03));
        assertEquals(C13PacketPlayInAbilities.class, EnumProtocol.PLAY.a().get(0x13));

        server.disablePlugins();

        assertEquals(PacketPlayInFlying.class, EnumProtocol.PLAY.a().get(0x03));
        assertEquals(PacketPlayInPosition.class, EnumProtocol.PLAY.a().get(0x04));
        assertEquals(PacketPlayInLook.class, EnumProtocol.PLAY.a().get(0x05));
        assertEquals(PacketPlayInPositionLook.class, EnumProtocol.PLAY.a().get(0x06));
        assertEquals(PacketPlayInAbilities.class, EnumProtocol.PLAY.a().get(0x13));
    }
}
