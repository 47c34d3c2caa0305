/*
 * Checks that rank names and colours, set as PermissionsEx user options before start, reach
 * clients as VPRANK and VPCOLR maps keyed by player name.
 */
package com.evterex.voxelplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evterex.voxelmodpack.PluginTestCase;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.craftbukkit.v1_7_R1.entity.CraftPlayer;
import org.junit.Test;

import ru.tehkode.permissions.bukkit.PermissionsEx;

public class VoxelPlayerListenerTest extends PluginTestCase {

    @Test
    public void rankNamesAndColoursFromPermissionsExReachTheClients() throws Exception {
        PermissionsEx.getUser("rankAdmin").setOption("voxelplayer.rank.name", "Admin");
        PermissionsEx.getUser("rankAdmin").setOption("voxelplayer.rank.colour", "FF8000");
        // red is not a hex value, so the guest never appears in a colour map, while FF8000 arrives
        // as the integer 0xFF8000.
        PermissionsEx.getUser("rankGuest").setOption("voxelplayer.rank.colour", "red");
        start();
        CraftPlayer guest = join("rankGuest");
        CraftPlayer admin = join("rankAdmin");

        Map<String, Integer> colours = new HashMap<String, Integer>();
        colours.put("rankAdmin", 0xFF8000);
        assertEquals(Collections.singletonMap("rankAdmin", "Admin"), received(admin, "VPRANK").get(0));
        assertEquals(colours, received(admin, "VPCOLR").get(0));
        // The guest joins first and gets a second VPRANK when the admin joins; that second one
        // must equal the only VPRANK the admin receives.
        assertEquals(received(admin, "VPRANK"), received(guest, "VPRANK").subList(1, 2));
        assertTrue(((Map<?, ?>) received(guest, "VPCOLR").get(0)).isEmpty());
    }
}
