/*
 * Sends each joining player a cape URL under the short code CAPESU when servercapes is switched on
 * in the plugin configuration. The host calls init to get the logger, then onEnable to register
 * this listener and read the flag and URL. The join handler only reads what onEnable set.
 */
package com.evterex.hdskins;

import com.evterex.voxelmodpack.VoxelModPackModule;
import com.evterex.voxelmodpack.VoxelModPackPlugin;
import com.evterex.voxelpacket.server.VoxelPacketServer;

import java.util.logging.Logger;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.player.PlayerJoinEvent;

public class HDSkinsListener implements VoxelModPackModule {

    private Logger log;
    private boolean enabled = false;
    /**
     * Holds the default until onEnable replaces it with the configured value.
     */
    private String capesURL = "http://skins.example/capes/";

    @Override
    public void init(VoxelModPackPlugin plugin) {
        log = plugin.getLogger();
    }

    @Override
    public void onEnable(VoxelModPackPlugin plugin) {
        plugin.getServer().getPluginManager().registerEvents(this, plugin);

        enabled = plugin.getConfigOption("servercapes.enabled", false);
        capesURL = plugin.getConfigOption("servercapes.url", "http://skins.example/capes/");
        // An empty configured URL turns the feature off even when the enabled flag is true.
        enabled &= (capesURL.length() > 0);

        if (enabled) {
            log.info("Server capes functions are ENABLED");
        }
    }

    @Override
    public void onDisable(VoxelModPackPlugin plugin) {

    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        return false;
    }

    @EventHandler(priority = EventPriority.HIGHEST)
    public void onPlayerJoin(final PlayerJoinEvent e) {
        if (!enabled) {
            return;
        }

        try {
            Player target = e.getPlayer();
            if (target != null) {
                // Any exception while sending is caught and dropped, so the join event still
                // completes.
                VoxelPacketServer.getInstance().sendMessageTo(target, "CAPESU", capesURL, null);
            }
        } catch (Exception ex) {

        }
    }

}
