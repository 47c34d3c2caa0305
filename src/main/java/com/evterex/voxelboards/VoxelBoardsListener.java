/*
 * Sends clients the wiki, API, text and image URLs when they join, and answers their requests for
 * named text blocks. init builds the text provider from the plugin data folder. onEnable registers
 * the join handler and loads the four URLs from configuration. Only when the feature is on does it
 * also subscribe to VBTEXT messages. A VBTEXT request carries a key; the provider looks up its
 * contents, and the reply goes back to the sender under the same short code.
 */
package com.evterex.voxelboards;

import com.evterex.voxelmodpack.VoxelModPackModule;
import com.evterex.voxelmodpack.VoxelModPackPlugin;
import com.evterex.voxelpacket.common.VoxelMessage;
import com.evterex.voxelpacket.common.interfaces.IVoxelMessagePublisher;
import com.evterex.voxelpacket.common.interfaces.IVoxelMessageSubscriber;
import com.evterex.voxelpacket.exceptions.VoxelPacketException;
import com.evterex.voxelpacket.server.VoxelPacketServer;

import java.util.logging.Logger;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.player.PlayerJoinEvent;

public class VoxelBoardsListener implements VoxelModPackModule, IVoxelMessageSubscriber {

    private Logger log;
    private boolean enabled = false;
    /**
     * These defaults hold only until onEnable overwrites all four URL fields with configuration
     * values.
     */
    private String voxelBoardsURL = "http://wiki.example/minecraft/";
    private String voxelBoardsAPIURL = "http://wiki.example/w/api.php";
    private String voxelBoardsTextURL = "";
    private String voxelBoardsImageURL = "";

    private VoxelBoardsTextProvider textProvider;

    @Override
    public void init(VoxelModPackPlugin plugin) {
        log = plugin.getLogger();

        textProvider = new VoxelBoardsTextProvider(plugin.getDataFolder());
    }

    @Override
    public void onEnable(VoxelModPackPlugin plugin) {
        plugin.getServer().getPluginManager().registerEvents(this, plugin);

        enabled = plugin.getConfigOption("voxelboards.enabled", false);
        voxelBoardsURL = plugin.getConfigOption("voxelboards.wikiurl", "http://en.wikipedia.org/wiki/");
        voxelBoardsAPIURL = plugin.getConfigOption("voxelboards.wikiapiurl", "http://en.wikipedia.org/w/api.php");
        voxelBoardsTextURL = plugin.getConfigOption("voxelboards.texturl", "");
        voxelBoardsImageURL = plugin.getConfigOption("voxelboards.imgurl", "");
        // The wiki and API URLs must both be non-empty, while the text and image URLs may stay
        // empty.
        enabled &= (voxelBoardsURL.length() > 0 && voxelBoardsAPIURL.length() > 0);

        if (enabled) {
            log.info("VoxelBoards functions are ENABLED");
            VoxelPacketServer.getInstance().subscribe(this, "VBTEXT");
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
                // The four URLs are joined with pipes in a fixed order. For example, wiki "a/",
                // API "b", text "" and image "" give "a/|b||", so an empty URL still keeps its
                // slot.
                VoxelPacketServer.getInstance().sendMessageTo(target, "VBURL", String.format("%s|%s|%s|%s", voxelBoardsURL, voxelBoardsAPIURL, voxelBoardsTextURL, voxelBoardsImageURL), null);
            }
        } catch (Exception ex) {

        }
    }

    @Override
    public void receiveMessage(IVoxelMessagePublisher publisher, VoxelMessage message) {
        // The request payload is cast to a String key, and a payload of another type throws
        // ClassCastException at this cast.
        String key = (String) message.data();
        // This fallback reply is used only when init never built a provider.
        String text = "§4Text provider not registered";

        if (textProvider != null) {
            text = textProvider.getContents(key);
        }

        try {
            // The key is echoed before the text. For example, key "rules" with text "Be nice" goes
            // out as "rules:Be nice".
            VoxelPacketServer.getInstance().sendMessageTo(message.getSender(), "VBTEXT", String.format("%s:%s", key, text), null);
        } catch (VoxelPacketException e1) {
            e1.printStackTrace();
        }
    }

    @Override
    public void receiveMessageClassCastFailure(IVoxelMessagePublisher publisher, VoxelMessage message, ClassCastException e) {
    }

}
