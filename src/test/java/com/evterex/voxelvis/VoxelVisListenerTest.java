/*
 * Checks that region changes reach the owning player's client as plugin messages. Each test starts
 * the plug-in through PluginTestCase, joins a player, acts on an IRegion and checks the ordered
 * message codes and the fields of what was received. The last two tests quit and rejoin the same
 * name to check that regions come back, with VoxelTextures turned off through configuration in one
 * test and left at its default in the other.
 */
package com.evterex.voxelvis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.evterex.voxelmodpack.PluginTestCase;
import com.evterex.voxeltextures.VoxelTexturesListener;
import com.evterex.voxelvis.api.IRegion;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.bukkit.craftbukkit.v1_7_R1.entity.CraftPlayer;
import org.junit.Test;

public class VoxelVisListenerTest extends PluginTestCase {

    @Test
    public void aRegionIsShownHiddenAndDestroyedOnItsOwnersClient() throws Exception {
        start();
        CraftPlayer owner = join("alice");
        // Clearing the join traffic makes the code list below start with the region's own
        // messages.
        owner.getPluginMessages().clear();

        IRegion region = plugin.addRegion(owner);
        region.setRegionFirstPosition(1, 2, 3, world);
        region.setRegionSecondPosition(4, 5, 6);
        region.setRegionVisibility(false);
        region.setRegionVisibility(true);
        plugin.destroyRegion(region);

        // addRegion is expected to send nothing; the first corner, the second corner, showing
        // again and destroying each send one message, and hiding sends VVHIDE: five messages for
        // six calls.
        assertEquals(Arrays.asList("VVREGN", "VVREGN", "VVHIDE", "VVREGN", "VVDELE"), codes(owner));
        List<Object> shown = received(owner, "VVREGN");
        // With only the first corner set, the region spans 1,2,3 to 1,2,3.
        assertEquals(Arrays.<Object>asList(1, 2, 3, 1, 2, 3), extents(shown.get(0)));
        assertEquals(Arrays.<Object>asList(1, 2, 3, 4, 5, 6), extents(shown.get(2)));
        // The seed field carries the VoxelTextures hash of 1234L, not a raw number.
        assertEquals(VoxelTexturesListener.getHash(1234L), field(shown.get(2), "seed"));
        assertTrue(region.isDestroyed());
    }

    @Test
    public void aRejoiningPlayerGetsTheHashAndItsRegionsWhileVoxelTexturesIsOff() throws Exception {
        start("voxeltextures:", "  enabled: false");
        CraftPlayer owner = join("alice");
        IRegion region = plugin.addRegion(owner);
        region.setRegionExtents(0, 0, 0, 9, 9, 9, world);
        region.setRegionLabel("home");
        server.quit("alice");

        CraftPlayer again = join("alice");

        // The window starts at the first VTHASH, so join traffic before it is ignored, and the
        // region's VVREGN must come right after the hash.
        assertEquals(Arrays.asList("VTHASH", "VVREGN"), codes(again).subList(codes(again).indexOf("VTHASH"), codes(again).indexOf("VTHASH") + 2));
        assertEquals("home", field(received(again, "VVREGN").get(0), "label"));
        assertEquals(Collections.<Object>singletonList(VoxelTexturesListener.getHash(1234L)), received(again, "VTHASH"));
        // A null owner gives no region.
        assertNull(plugin.addRegion(null));
    }

    @Test
    public void aRejoiningPlayerGetsItsRegionsBackWhileVoxelTexturesIsOn() throws Exception {
        start();
        CraftPlayer owner = join("alice");
        IRegion region = plugin.addRegion(owner);
        region.setRegionLabel("home");
        server.quit("alice");

        CraftPlayer again = join("alice");
        // A single VVHIDE on the new player object checks that the region now sends to it, not to
        // the player object that quit.
        region.setRegionVisibility(false);

        assertEquals("home", field(received(again, "VVREGN").get(0), "label"));
        assertEquals(1, received(again, "VVHIDE").size());
    }

    /**
     * Puts the six corner fields of a received region message in min-then-max order, matching the
     * lists asserted above.
     */
    private static List<Object> extents(Object info) throws Exception {
        return Arrays.asList(field(info, "minX"), field(info, "minY"), field(info, "minZ"), field(info, "maxX"), field(info, "maxY"), field(info, "maxZ"));
    }
}
