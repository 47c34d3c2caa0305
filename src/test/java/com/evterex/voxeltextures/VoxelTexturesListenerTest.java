/*
 * Exercises the texture module end to end: world hashes sent on join and world change, regions.xml
 * sent as VTREGN, edits by VTADD, VTSET, VTREN and VTDEL written to that file and answered, and
 * VTPOS messages that show or move a region as VVREGN. Most tests start from the copy in
 * src/test/resources, and some reach the module's ServerRegionManager by reflection to check state
 * the messages don't show. Edits are gated by voxeltextures.edit nodes, and refresh and position
 * messages by voxeltextures.admin.
 */
package com.evterex.voxeltextures;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.evterex.common.voxeltextures.struct.Region3D;
import com.evterex.voxelmodpack.PluginTestCase;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.bukkit.World;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.craftbukkit.v1_7_R1.entity.CraftPlayer;
import org.junit.Test;

public class VoxelTexturesListenerTest extends PluginTestCase {

    /**
     * Grants packs and worlds, plus regions both through the wildcard node and by the two region
     * names the tests edit.
     */
    private static final String[] EDIT_ALL = { "voxeltextures.edit.texturepacks", "voxeltextures.edit.worlds", "voxeltextures.edit.regions.*", "voxeltextures.edit.regions.keep", "voxeltextures.edit.regions.moat" };

    private static String regionsXml() throws IOException {
        return new String(Files.readAllBytes(Paths.get("src/test/resources/regions.xml")), StandardCharsets.UTF_8);
    }

    /**
     * The file is written before start so the module begins with the regions loaded.
     */
    private void startWithRegions() throws Exception {
        write("regions.xml", regionsXml());
        start();
    }

    @Test
    public void joinAndWorldChangeSendTheWorldHashAndAdminsAreTold() throws Exception {
        start();
        CraftPlayer admin = join("alice", "voxeltextures.admin");
        CraftPlayer player = join("bob");
        // Hashes are cached per seed for the whole JVM: no other test uses this seed, so its hash is
        // made with this start's salt.
        World nether = server.createWorld(5678L);

        // The player gets one VTHASH on join for seed 1234 and another on moving to the new world.
        server.changeWorld(player, nether);

        assertTrue(codes(admin).containsAll(Arrays.asList("VTHASH", "VTADMI")));
        assertFalse(codes(player).contains("VTADMI"));
        assertEquals(Arrays.<Object>asList(VoxelTexturesListener.getHash(1234L), VoxelTexturesListener.getHash(5678L)), received(player, "VTHASH"));
        // The hash is the MD5 of the salt and the decimal seed, in 32 lower-case hex digits.
        String salt = YamlConfiguration.loadConfiguration(dataFile("config.yml")).getString("voxeltextures.salt", "");
        // BigInteger with signum 1 keeps the digest positive and %032x pads leading zeros, so the
        // text always has 32 digits.
        byte[] md5 = MessageDigest.getInstance("MD5").digest((salt + "5678").getBytes(StandardCharsets.UTF_8));
        assertEquals(String.format("%032x", new BigInteger(1, md5)), received(player, "VTHASH").get(1));
    }

    @Test
    public void refreshFromAnAdminResendsTheRegionsToEveryone() throws Exception {
        startWithRegions();
        CraftPlayer admin = join("alice", "voxeltextures.admin");
        CraftPlayer player = join("bob");

        // A refresh from a player without voxeltextures.admin is ignored; one from an admin sends
        // a single VTREGN to each online player, the admin included.
        send(player, "VTREFR", null);
        assertTrue(received(player, "VTREGN").isEmpty());

        send(admin, "VTREFR", null);
        assertEquals(1, received(player, "VTREGN").size());
        assertEquals(1, received(admin, "VTREGN").size());
    }

    @Test
    public void theSaltIsMadeOnceAndKept() throws Exception {
        start();
        String salt = YamlConfiguration.loadConfiguration(dataFile("config.yml")).getString("voxeltextures.salt", "");
        // restart calls start with no config lines, so config.yml isn't overwritten and the salt
        // read back must match.
        restart();
        assertEquals(salt, YamlConfiguration.loadConfiguration(dataFile("config.yml")).getString("voxeltextures.salt", ""));
    }

    @Test
    public void editsArePermissionCheckedWrittenToRegionsXmlAndAnswered() throws Exception {
        start();
        CraftPlayer editor = join("alice", EDIT_ALL);
        CraftPlayer stranger = join("bob");
        String hash = VoxelTexturesListener.getHash(1234L);

        // Without edit nodes the add is refused before anything is saved, so regions.xml is never
        // created.
        send(stranger, "VTADD", map("type", "pack", "name", "castle", "regex", "castle.*", "url", "http://packs.example/c.zip"));
        assertFalse(dataFile("regions.xml").exists());

        send(editor, "VTADD", map("type", "pack", "name", "castle", "regex", "castle.*", "url", "http://packs.example/c.zip"));
        assertTrue(read("regions.xml").contains("<tp:pack name=\"castle\">"));
        send(editor, "VTADD", map("type", "world", "name", "main", "hash", hash));
        assertTrue(read("regions.xml").contains("<w:seed>" + hash + "</w:seed>"));
        // A region string names its world, then two corners as (x,y,z).
        send(editor, "VTADD", map("type", "region", "name", "keep", "region", "[main,(0,60,0),(10,80,10)]"));
        send(editor, "VTADD", map("type", "region", "name", "moat", "region", "[main,(0,0,0),(1,1,1)]"));
        assertTrue(read("regions.xml").contains("<r:region name=\"moat\">"));
        send(editor, "VTSET", map("type", "region", "name", "keep", "pack", "castle", "description", "The keep"));
        assertTrue(read("regions.xml").contains("<r:description>The keep</r:description>"));
        // Renaming the pack also rewrites keep's pack reference to fort, moat is then deleted, and
        // the stranger's delete of keep is refused.
        send(editor, "VTREN", map("type", "pack", "name", "castle", "newname", "fort"));
        send(editor, "VTDEL", map("type", "region", "name", "moat"));
        send(stranger, "VTDEL", map("type", "region", "name", "keep"));

        String xml = read("regions.xml");
        assertTrue(xml.contains("<tp:pack name=\"fort\">") && xml.contains("<r:pack>fort</r:pack>"));
        assertFalse(xml.contains("castle\"") || xml.contains("moat"));
        // Each of the editor's seven edits answers with VTREGN, and the last answer holds exactly
        // the saved file.
        List<Object> answers = received(editor, "VTREGN");
        assertEquals(7, answers.size());
        assertEquals(xml, answers.get(6));
        assertTrue(received(stranger, "VTREGN").isEmpty());

        // The manager reads the file back after a restart: the region can be edited by name.
        restart();
        CraftPlayer again = join("alice", EDIT_ALL);
        send(again, "VTDEL", map("type", "region", "name", "keep"));
        assertFalse(read("regions.xml").contains("keep"));
    }

    @Test
    public void renamingOrDeletingAPackOrWorldFreesItsOldName() throws Exception {
        startWithRegions();
        CraftPlayer editor = join("alice", EDIT_ALL);

        // Adding a new world called main must be accepted, which holds only if renaming main to
        // home freed the name; deleting castle must remove every mention of it.
        send(editor, "VTREN", map("type", "world", "name", "main", "newname", "home"));
        send(editor, "VTDEL", map("type", "pack", "name", "castle"));
        send(editor, "VTADD", map("type", "world", "name", "main", "hash", "abc"));

        String xml = read("regions.xml");
        assertTrue(xml.contains("<w:world name=\"home\">") && xml.contains("<w:world name=\"main\">"));
        assertFalse(xml.contains("castle"));
    }

    @Test
    public void aReloadedFileIsWhatTheNextEditSaves() throws Exception {
        startWithRegions();
        CraftPlayer editor = join("alice", "voxeltextures.admin", "voxeltextures.edit.texturepacks");
        // The file is changed on disk behind the running manager: keep becomes tower.
        write("regions.xml", read("regions.xml").replace("name=\"keep\"", "name=\"tower\""));

        // After /vtreload the next save must write the reloaded state, so tower survives, keep is
        // gone and the new pack is added.
        server.dispatchCommand(editor, "/vtreload");
        send(editor, "VTADD", map("type", "pack", "name", "moat", "regex", "moat.*", "url", "http://packs.example/m.zip"));

        String xml = read("regions.xml");
        assertTrue(xml.contains("name=\"tower\"") && xml.contains("<tp:pack name=\"moat\">"));
        assertFalse(xml.contains("keep\""));
    }

    @Test
    public void aWorldsNewHashMovesItsRegionsAndARegionStringKeepsItsWorld() throws Exception {
        startWithRegions();
        World nether = server.createWorld(99L);
        CraftPlayer admin = join("alice", "voxeltextures.admin", "voxeltextures.edit.worlds");

        // Setting main's hash to the new world's hash moves keep with it, so viewing keep reports
        // the hash for seed 99.
        send(admin, "VTSET", map("type", "world", "name", "main", "hash", VoxelTexturesListener.getHash(nether.getSeed())));
        send(admin, "VTPOS", map("action", "view", "region", "keep"));
        assertEquals(VoxelTexturesListener.getHash(99L), field(last(received(admin, "VVREGN")), "seed"));

        Region3D region = manager().getRegionMapping("keep").getRegion();
        // Serialising and parsing the region again must yield the very same world object, not a
        // copy with equal fields.
        assertSame(region.getWorld(), Region3D.parse(manager(), region.serialise()).getWorld());
    }

    @Test
    public void anEditedPackMatchesByItsNewPatternAndAnEmptyWorldHashStaysAWildcardAfterARestart() throws Exception {
        startWithRegions();
        CraftPlayer editor = join("alice", EDIT_ALL);

        // The pattern is fort.*\.zip; matching Fort1.zip shows the new pattern is in use and that
        // case is ignored.
        send(editor, "VTSET", map("type", "pack", "name", "castle", "regex", "fort.*\\.zip"));
        assertTrue(manager().getPack("castle").matches("Fort1.zip"));
        // An empty hash marks the world as matching all worlds, and that must survive a save and a
        // restart.
        send(editor, "VTSET", map("type", "world", "name", "main", "hash", ""));
        restart();
        assertTrue(manager().getWorld("main").isAllWorlds());
    }

    @Test
    public void aPackWithAnInvalidPatternInTheFileDoesNotStopLaterSaves() throws Exception {
        // A pattern starting with * is invalid for java.util.regex; loading it must not stop a
        // later add from being saved.
        write("regions.xml", regionsXml().replace("castle.*\\.zip", "*.zip"));
        start();
        CraftPlayer editor = join("alice", EDIT_ALL);

        send(editor, "VTADD", map("type", "pack", "name", "moat", "regex", "moat.*", "url", "http://packs.example/m.zip"));
        assertTrue(read("regions.xml").contains("<tp:pack name=\"moat\">"));
    }

    @Test
    public void positionMessagesFromAnAdminShowAndMoveTheRegion() throws Exception {
        startWithRegions();
        CraftPlayer admin = join("alice", "voxeltextures.admin");
        CraftPlayer player = join("bob");

        // The player lacks voxeltextures.admin, so only the admin's select yields a VVREGN,
        // holding keep's corners as minimum then maximum and the hash of its world's seed.
        send(player, "VTPOS", map("action", "select", "region", "keep"));
        send(admin, "VTPOS", map("action", "select", "region", "keep"));
        Object shown = last(received(admin, "VVREGN"));
        assertEquals(Arrays.asList(0, 60, 0, 10, 80, 10), extents(shown));
        assertEquals(VoxelTexturesListener.getHash(1234L), field(shown, "seed"));

        // p1 replaces the first corner, so the minimum becomes -5,50,-5 while the maximum stays;
        // the change is saved, and the admin's first VTREGN carries exactly that file.
        send(admin, "VTPOS", map("action", "p1", "region", "keep", "x", "-5", "y", "50", "z", "-5"));
        assertEquals(Arrays.asList(-5, 50, -5, 10, 80, 10), extents(last(received(admin, "VVREGN"))));
        assertTrue(read("regions.xml").contains("<r:point1 x=\"-5\" y=\"50\" z=\"-5\"/>"));
        assertEquals(Collections.singletonList(read("regions.xml")), received(admin, "VTREGN").subList(0, 1));
        // p2 replaces the second corner the same way, giving a maximum of 20,90,20.
        send(admin, "VTPOS", map("action", "p2", "region", "keep", "x", "20", "y", "90", "z", "20"));
        assertEquals(Arrays.asList(-5, 50, -5, 20, 90, 20), extents(last(received(admin, "VVREGN"))));
        assertTrue(received(player, "VVREGN").isEmpty());
    }

    /**
     * Reads the plug-in's private modules list, then the texture module's regionManager, by
     * reflection; returns null when no texture module is loaded.
     */
    private ServerRegionManager manager() throws Exception {
        for (Object module : (List<?>) field(plugin, "modules")) {
            if (module instanceof VoxelTexturesListener) {
                return (ServerRegionManager) field(module, "regionManager");
            }
        }
        return null;
    }

    /**
     * Throws IndexOutOfBoundsException on an empty list, so a missing message fails the test.
     */
    private static Object last(List<Object> list) {
        return list.get(list.size() - 1);
    }

    /**
     * Reads the six fields of a VVREGN payload in the order minimum x, y, z, then maximum x, y, z.
     */
    private static List<Object> extents(Object info) throws Exception {
        return Arrays.asList(field(info, "minX"), field(info, "minY"), field(info, "minZ"), field(info, "maxX"), field(info, "maxY"), field(info, "maxZ"));
    }
}
