/*
 * Checks the plug-in as a whole: enabling writes each module's default options to config.yml,
 * disabling saves options changed at runtime and stops every module answering, and server commands
 * reach the module whose permission the sender holds.
 */
package com.evterex.voxelmodpack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.evterex.voxeltextures.VoxelTexturesListener;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Collections;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.craftbukkit.v1_7_R1.entity.CraftPlayer;
import org.junit.Test;

public class VoxelModPackPluginTest extends PluginTestCase {

    @Test
    public void enableWritesEveryModulesDefaultsAndDisableSaves() throws Exception {
        start();
        YamlConfiguration config = YamlConfiguration.loadConfiguration(dataFile("config.yml"));
        for (String option : Arrays.asList("voxelflight.enabled", "voxelget.enabled", "voxeltextures.enabled", "voxelvisualiser.enabled", "voxelboards.enabled", "servercapes.enabled")) {
            assertTrue(option, config.get(option) instanceof Boolean);
        }
        // A fresh config has an empty blacklist and a salt of exactly five digits, none of them
        // zero.
        assertEquals("", config.getString("voxelget.blacklist", null));
        assertTrue(config.getString("voxeltextures.salt", "").matches("[1-9]{5}"));

        // The option lives only in memory until disable writes config.yml, which is what the next
        // assertion reads.
        plugin.setConfigOption("voxelboards.texturl", "http://text.example/");
        server.disablePlugins();
        assertFalse(plugin.isEnabled());
        assertEquals("http://text.example/", YamlConfiguration.loadConfiguration(dataFile("config.yml")).getString("voxelboards.texturl", null));

        // Disabled modules no longer answer their players.
        CraftPlayer player = join("alice", "voxelget.assisted");
        // The player joins after disable, so even the join messages are absent and the message
        // list stays empty.
        send(player, "VGGIVE", "stone!0x1");
        assertEquals(null, player.getInventory().getItem(0));
        assertTrue(player.getPluginMessages().isEmpty());
    }

    @Test
    public void commandsReachTheModuleThatTakesThem() throws Exception {
        start();
        CraftPlayer admin = join("alice", "voxeltextures.admin");
        CraftPlayer watcher = join("bob");

        server.dispatchCommand(admin, "/vthash");
        // Each command adds one chat line for the admin, so list indices 0, 1 and 2 follow the
        // three commands in order; the hash shown is the one for the world's seed 1234.
        assertEquals("§bVoxelModPackPlugin:§a World hash =§6 " + VoxelTexturesListener.getHash(1234L), admin.getChatLines().get(0));

        // With no regions.xml in the data folder the reload fails; once the test copy is written
        // the reload succeeds and sends the file's text once to each player, even one with no
        // permissions.
        server.dispatchCommand(admin, "/vtreload");
        assertTrue(admin.getChatLines().get(1).contains("Failed to reload"));

        String regions = new String(Files.readAllBytes(Paths.get("src/test/resources/regions.xml")), StandardCharsets.UTF_8);
        write("regions.xml", regions);
        server.dispatchCommand(admin, "/vtreload");
        assertTrue(admin.getChatLines().get(2).contains("Reloaded"));
        assertEquals(Collections.singletonList(regions), received(watcher, "VTREGN"));

        // Without voxeltextures.admin no module takes it.
        server.dispatchCommand(watcher, "/vthash");
        assertTrue(watcher.getChatLines().isEmpty());
    }
}
