/*
 * Tests how VoxelPacketServer dispatches client messages by short code. A message reaches the
 * subscriber for its code, and data of the wrong type goes to that subscriber's class cast
 * handler. Bytes that aren't a serialisation stream reach no one, and data that can't be
 * serialised is refused when sending.
 */
package com.evterex.voxelpacket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.evterex.voxelmodpack.PluginTestCase;
import com.evterex.voxelpacket.common.VoxelMessage;
import com.evterex.voxelpacket.common.interfaces.IVoxelMessagePublisher;
import com.evterex.voxelpacket.common.interfaces.IVoxelMessageSubscriber;
import com.evterex.voxelpacket.exceptions.VoxelPacketException;
import com.evterex.voxelpacket.server.VoxelPacketServer;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.bukkit.craftbukkit.v1_7_R1.entity.CraftPlayer;
import org.junit.Test;

public class VoxelPacketServerTest extends PluginTestCase {

    /**
     * Takes Integer data; records what it got and each class cast failure.
     */
    private static class IntegerSubscriber implements IVoxelMessageSubscriber {
        final List<Object> got = new ArrayList<Object>();
        final List<Object> failed = new ArrayList<Object>();

        @Override
        public void receiveMessage(IVoxelMessagePublisher publisher, VoxelMessage message) {
            // The cast throws ClassCastException for non-Integer data, which the test expects the
            // server to route to receiveMessageClassCastFailure; adding 1 shows this handler ran,
            // so 41 is recorded as 42.
            got.add((Integer) message.data() + 1);
        }

        @Override
        public void receiveMessageClassCastFailure(IVoxelMessagePublisher publisher, VoxelMessage message, ClassCastException e) {
            failed.add(message.data());
        }
    }

    @Test
    public void aClientMessageReachesTheModuleSubscribedToItsCode() throws Exception {
        // regions.xml is written before start so the texture module already has it when the player
        // asks.
        String regions = new String(Files.readAllBytes(Paths.get("src/test/resources/regions.xml")), StandardCharsets.UTF_8);
        write("regions.xml", regions);
        start();
        CraftPlayer player = join("alice");

        // VTGET needs no permission: a player with none gets the file's text back as VTREGN.
        send(player, "VTGET", null);

        assertEquals(Collections.singletonList(regions), received(player, "VTREGN"));
    }

    @Test
    public void wrongDataGoesToTheClassCastFailureAndUnreadableOrUnserialisableDataGoesNowhere() throws Exception {
        start();
        CraftPlayer player = join("alice", "voxelget.assisted");
        IntegerSubscriber subscriber = new IntegerSubscriber();
        // Subscribing through the singleton after start adds the test's handler for the TEST code
        // next to the modules' own.
        VoxelPacketServer.getInstance().subscribe(subscriber, "TEST");

        send(player, "TEST", "text");
        send(player, "TEST", 41);
        // Three raw bytes are not an object stream, so neither list nor the inventory may change.
        server.receivePluginMessage(player, VoxelPacketServer.CHANNEL, new byte[] { 1, 2, 3 });
        // VoxelGet reads VGGIVE data as a String: an Integer changes nothing.
        send(player, "VGGIVE", 5);

        assertEquals(Collections.<Object>singletonList("text"), subscriber.failed);
        assertEquals(Collections.<Object>singletonList(42), subscriber.got);
        assertEquals(null, player.getInventory().getItem(0));

        try {
            VoxelPacketServer.getInstance().sendMessageTo(player, "BAD", new Object(), null);
            fail("data that can't be serialised must not go");
        } catch (VoxelPacketException expected) {
        }
    }
}
