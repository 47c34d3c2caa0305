/*
 * Drives the VoxelGet module through PluginTestCase: each test starts a server, joins players with
 * chosen permission nodes, sends VoxelPacket messages by short code and checks inventories, chat
 * lines, received codes or config.yml. Permissions decide each outcome: delete and clear need
 * voxelget.delete, giving items straight into the inventory needs voxelget.assisted, and blacklist
 * edits and queries need voxelget.admin. A sender without the node gets no inventory change, and a
 * give without voxelget.assisted turns into a chat line instead.
 */
package com.evterex.voxelget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.evterex.voxelmodpack.PluginTestCase;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.craftbukkit.v1_7_R1.entity.CraftPlayer;
import org.bukkit.inventory.ItemStack;
import org.junit.Test;

public class VoxelGetListenerTest extends PluginTestCase {

    @Test
    public void joinTellsEachPlayerWhatItMayDo() throws Exception {
        start();
        CraftPlayer admin = join("alice", "voxelget.admin", "voxelget.assisted");
        CraftPlayer deleter = join("bob", "voxelget.delete");
        CraftPlayer player = join("carol");

        // DLSTAC's position is found so the following code can be checked: VGADMN must come right
        // after it for the admin, while holding voxelget.assisted alone does not earn VGASST.
        int dlstac = codes(admin).indexOf("DLSTAC");
        assertEquals(Arrays.asList("DLSTAC", "VGADMN"), codes(admin).subList(dlstac, dlstac + 2));
        assertTrue(!codes(admin).contains("VGASST"));
        // voxelget.delete is the node that earns VGASST; a player with no nodes still gets DLSTAC
        // but neither of the other two codes.
        assertTrue(codes(deleter).containsAll(Arrays.asList("DLSTAC", "VGASST")));
        assertTrue(codes(player).contains("DLSTAC"));
        assertTrue(!codes(player).contains("VGASST") && !codes(player).contains("VGADMN"));
    }

    @Test
    public void deleteEmptiesASlotOfTheOpenViewAndClearEmptiesTheInventory() throws Exception {
        start();
        CraftPlayer player = join("alice", "voxelget.delete");
        CraftPlayer stranger = join("bob");
        // addItem fills from slot 0, so DIRT, STONE and TNT sit in slots 0, 1 and 2.
        player.getInventory().addItem(new ItemStack(Material.DIRT), new ItemStack(Material.STONE), new ItemStack(Material.TNT));
        stranger.getInventory().addItem(new ItemStack(Material.DIRT));

        // Slot 1 (STONE) is emptied, slot 99 lies outside the inventory and must change nothing,
        // and the stranger, lacking voxelget.delete, can neither delete nor clear.
        send(player, "DLSTAC", 1);
        send(player, "DLSTAC", 99);
        send(stranger, "DLSTAC", 0);
        send(stranger, "VGCLRI", null);
        assertNull(player.getInventory().getItem(1));
        assertEquals(Material.TNT, player.getInventory().getItem(2).getType());
        assertEquals(Material.DIRT, stranger.getInventory().getItem(0).getType());

        send(player, "VGCLRI", null);
        // A cleared inventory must compare equal to 36 empty slots, the size of a player's main
        // inventory.
        assertEquals(Arrays.asList(new ItemStack[36]), Arrays.asList(player.getInventory().getContents()));
    }

    @Test
    public void giveHandsOutItemsOutsideTheBlacklistOrWritesTheGiveLine() throws Exception {
        // The blacklist is one comma-separated config value mixing named entries, a numeric entry
        // and an entry with a damage value after '!'.
        start("voxelget:", "  blacklist: minecraft:tnt,46,minecraft:wool!14");
        CraftPlayer assisted = join("alice", "voxelget.assisted");
        CraftPlayer deleter = join("bob", "voxelget.delete");

        // Data reads as name!damage, then x and a count: the 99 stone arrive as a single 64 stack
        // in slot 0, because the wool given next lands in slot 1.
        send(assisted, "VGGIVE", "stone!0x99");
        send(assisted, "VGGIVE", "tnt!0x1");
        // wool!14 is refused while wool!3 is given, so an entry with a damage value blocks only
        // that damage value.
        send(assisted, "VGGIVE", "wool!14x1");
        send(assisted, "VGGIVE", "wool!3x2");
        // Without voxelget.assisted the give is not carried out; the player is sent the matching
        // /give line instead, ordered name, count, damage.
        send(deleter, "VGGIVE", "dirt!0x5");

        assertEquals(new ItemStack(Material.STONE, 64, (short) 0), assisted.getInventory().getItem(0));
        assertEquals(new ItemStack(Material.WOOL, 2, (short) 3), assisted.getInventory().getItem(1));
        assertEquals(Arrays.asList("§4Cannot issue item §cTNT§4, no permission", "§4Cannot issue item §cWOOL§4, no permission"), assisted.getChatLines());
        assertEquals(Collections.singletonList("/give bob dirt 5 0"), deleter.getChatLines());
        assertNull(deleter.getInventory().getItem(0));
    }

    @Test
    public void denyTogglesTheBlacklistKeepsItInConfigAndAnswersWithIt() throws Exception {
        start();
        CraftPlayer admin = join("alice", "voxelget.admin");
        CraftPlayer assisted = join("bob", "voxelget.assisted");

        // Only the admin's VGDENY counts: it adds tnt, adds wool!14, then removes wool!14 again
        // because repeating an entry toggles it off.
        send(assisted, "VGDENY", "tnt!0x1");
        send(admin, "VGDENY", "tnt!0x1");
        send(admin, "VGDENY", "wool!14x1");
        send(admin, "VGDENY", "wool!14x1");
        send(assisted, "VGBLAK", null);
        send(admin, "VGBLAK", null);

        // Each admin VGDENY, and the admin's VGBLAK, answers with the whole blacklist, giving four
        // answers; entries are stored with a minecraft: prefix, and a damage of 0 is dropped.
        List<Object> blacklists = received(admin, "VGBLAK");
        assertEquals(Arrays.<Object>asList("minecraft:tnt", "minecraft:tnt", "minecraft:tnt"), Arrays.asList(blacklists.get(0), blacklists.get(2), blacklists.get(3)));
        // The order of entries in the second answer isn't fixed, so it is compared as a set.
        assertEquals(new HashSet<String>(Arrays.asList("minecraft:tnt", "minecraft:wool!14")), new HashSet<String>(Arrays.asList(((String) blacklists.get(1)).split(","))));
        assertTrue(received(assisted, "VGBLAK").isEmpty());

        // After the restart the blacklist is read back from config.yml and still blocks an
        // assisted give of tnt.
        restart();
        assertEquals("minecraft:tnt", YamlConfiguration.loadConfiguration(dataFile("config.yml")).getString("voxelget.blacklist", null));
        CraftPlayer again = join("bob", "voxelget.assisted");
        send(again, "VGGIVE", "tnt!0x1");
        assertNull(again.getInventory().getItem(0));
    }
}
