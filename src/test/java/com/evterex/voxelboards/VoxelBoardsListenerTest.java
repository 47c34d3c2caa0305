/*
 * Tests the boards module's join message and its VBTEXT answers.
 */
package com.evterex.voxelboards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evterex.voxelmodpack.PluginTestCase;

import java.util.Arrays;
import java.util.Collections;

import org.bukkit.craftbukkit.v1_7_R1.entity.CraftPlayer;
import org.junit.Test;

public class VoxelBoardsListenerTest extends PluginTestCase {

    @Test
    public void joinSendsTheUrlsAndTextIsServedByKey() throws Exception {
        start("voxelboards:", "  enabled: true", "  wikiurl: w/", "  wikiapiurl: a/api");
        write("voxelboards/rules.txt", "Be nice");
        // Lies outside the voxelboards folder, so the '../secret' request must not reach it.
        write("secret.txt", "hidden");
        CraftPlayer player = join("alice");
        CraftPlayer other = join("bob");

        send(player, "VBTEXT", "rules");
        send(player, "VBTEXT", "missing");
        send(player, "VBTEXT", "../secret");

        // The URL message joins wikiurl and wikiapiurl with '|' and ends in two empty fields under
        // this config.
        assertEquals(Collections.<Object>singletonList("w/|a/api||"), received(player, "VBURL"));
        // Each answer is the key, a colon, then the text or an error text.
        assertEquals(Arrays.<Object>asList("rules:Be nice", "missing:§4No text for missing", "../secret:§4Invalid text key"), received(player, "VBTEXT"));
        assertTrue(received(other, "VBTEXT").isEmpty());
    }

    @Test
    public void whenOffNothingIsSentOrAnswered() throws Exception {
        // With no config lines the module stays off.
        start();
        CraftPlayer player = join("alice");
        send(player, "VBTEXT", "rules");
        assertTrue(!codes(player).contains("VBURL") && !codes(player).contains("VBTEXT"));
    }
}
