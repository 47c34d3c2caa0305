package com.evterex.voxelvis;

import com.evterex.voxelmodpack.VoxelModPackModule;
import com.evterex.voxelmodpack.VoxelModPackPlugin;
import com.evterex.voxelpacket.server.VoxelPacketServer;
import com.evterex.voxeltextures.VoxelTexturesListener;
import com.evterex.voxelvis.api.IRegion;
import com.evterex.voxelvis.api.IRegionDisplay;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.logging.Logger;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.player.PlayerChangedWorldEvent;
import org.bukkit.event.player.PlayerJoinEvent;

/**
 * Regions are kept per player name and are not dropped when the player leaves, so a rejoining
 * player gets them back.
 */
public class VoxelVisListener implements VoxelModPackModule, IRegionDisplay {
    private static final String VTHASH_SHORTCODE = "VTHASH";

    private boolean enabled;

    private Logger log;

    /**
     * Hashtable <playerName, <regionId, Region>>
     */
    private Map<String, Map<Integer, Region>> regions = new Hashtable<String, Map<Integer, Region>>();

    /**
     * A single static counter shared by every player, so ids are unique server-wide, not only per
     * user. It is never reset; the first id is 0.
     */
    private static int nextRegionId = 0;

    /**
     * Called when this module is being initialized. This should not do any actual work.
     *
     * @param plugin The plugin that owns this module
     */
    @Override
    public void init(VoxelModPackPlugin plugin) {
        log = plugin.getLogger();
    }

    /**
     * Called when this module is being asked to enable actual usage. init() will be called at least once before this
     * is called.
     *
     * @param plugin The plugin that owns this module
     */
    @Override
    public void onEnable(VoxelModPackPlugin plugin) {
        // The default is true. Listeners are registered even when disabled, so each handler checks
        // enabled itself.
        enabled = plugin.getConfigOption("voxelvisualiser.enabled", true);

        plugin.getServer().getPluginManager().registerEvents(this, plugin);

        if (enabled) {
            log.info("VoxelVisualiser functions are ENABLED");
        }
    }

    /**
     * Called when this module is being disabled. The module should stop all notification of events at this point.
     *
     * @param plugin The plugin that owns this module
     */
    @Override
    public void onDisable(VoxelModPackPlugin plugin) {

    }

    /**
     * Called when a command is received by the server. If the module wants to handle the command, it returns true,
     * otherwise it returns false. Once a module returns true, other modules do not get to process the command.
     *
     * @param sender  The sender of the command
     * @param command The command
     * @param label   The alias of the command used
     * @param args    The arguments supplied with the command
     * @return true if the module intercepts the command, false if it does not care
     */
    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        return false;
    }

    @EventHandler(priority = EventPriority.HIGHEST)
    public void onPlayerChangedWorld(PlayerChangedWorldEvent event) {
        // VTHASH is sent from here only when the VoxelTextures module is not enabled.
        if (!enabled || VoxelTexturesListener.isVoxelTexturesEnabled()) {
            return;
        }

        Player player = event.getPlayer();

        try {
            // Errors while hashing or sending are dropped.
            VoxelPacketServer.getInstance().sendMessageTo(player, VTHASH_SHORTCODE, VoxelTexturesListener.getHash(player.getWorld().getSeed()), null);
        } catch (Exception e) {
        }
    }

    @EventHandler(priority = EventPriority.HIGHEST)
    public void onPlayerJoin(PlayerJoinEvent event) {
        if (!enabled) {
            return;
        }

        Player player = event.getPlayer();

        // VTHASH is sent from here only when the VoxelTextures module is not enabled.
        if (!VoxelTexturesListener.isVoxelTexturesEnabled()) {
            try {
                VoxelPacketServer.getInstance().sendMessageTo(player, VTHASH_SHORTCODE, VoxelTexturesListener.getHash(player.getWorld().getSeed()), null);
            } catch (Exception e) {
            }
        }

        // A rejoining player has a new Player object, so each stored region is rebound to it
        // before being resent.
        try {
            if (player != null) {
                for (Region region : getRegionsForPlayer(player.getName()).values()) {
                    region.setOwner(player);
                    region.sendToPlayer();
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Creates and stores an empty map on the first lookup, so this never returns null. Every
     * joining player gets an entry.
     */
    private Map<Integer, Region> getRegionsForPlayer(String playerName) {
        Map<Integer, Region> playerRegions = regions.get(playerName);
        if (playerRegions == null) {
            playerRegions = new Hashtable<Integer, Region>();
            regions.put(playerName, playerRegions);
        }

        return playerRegions;
    }

    @Override
    public IRegion addRegion(Player player) {
        if (player != null) {
            Map<Integer, Region> playerRegions = getRegionsForPlayer(player.getName());

            Region region = new Region(nextRegionId++, player);
            playerRegions.put(region.getId(), region);

            return region;

        }
        // A null player gets no region and null is returned.
        return null;
    }

    @Override
    public void destroyRegion(IRegion region) {
        // Only Region instances are handled. The lookup uses the owner name cached on the region.
        if ((region != null) && (region instanceof Region)) {
            Region vvRegion = (Region) region;
            String playerName = vvRegion.getPlayerName();
            Map<Integer, Region> playerRegions = regions.get(playerName);
            if (playerRegions != null) {
                for (Iterator<Map.Entry<Integer, Region>> it = playerRegions.entrySet().iterator(); it.hasNext();) {
                    Map.Entry<Integer, Region> entry = it.next();

                    // Matches by identity. Removal goes through the iterator to avoid
                    // ConcurrentModificationException. A region not found in the map is neither
                    // destroyed nor removed.
                    if (entry.getValue() == vvRegion) {
                        vvRegion.destroy();
                        it.remove();
                        break;
                    }
                }
            }
        }
    }
}
