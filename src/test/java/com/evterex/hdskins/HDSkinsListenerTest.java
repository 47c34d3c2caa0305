/*
 * Tests that a joining player receives the configured capes URL as a CAPESU message, and that
 * after the url option is blanked and the plug-in restarted a new joiner receives none.
 */
package com.evterex.hdskins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evterex.voxelmodpack.PluginTestCase;

import java.util.Collections;

import org.junit.Test;

public class HDSkinsListenerTest extends PluginTestCase {

    @Test
    public void joinSendsTheCapesUrlWhenEnabled() throws Exception {
        start("servercapes:", "  enabled: true", "  url: http://capes.example/");
        assertEquals(Collections.<Object>singletonList("http://capes.example/"), received(join("alice"), "CAPESU"));

        plugin.setConfigOption("servercapes.url", "");
        restart();
        assertTrue(received(join("bob"), "CAPESU").isEmpty());
    }
}
