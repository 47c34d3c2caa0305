/*
 * Connects client-mod messages to server-side item actions: on enable it reads an enabled flag and
 * a comma-separated blacklist from the plugin config. If enabled, it registers the join listener
 * and subscribes to five message short codes. Joining players are told which client features apply
 * to them. receiveMessage then dispatches on short code to delete a slot, return the blacklist,
 * give or deny an item, or clear the inventory. The deniedItems set is shared state: it is rebuilt
 * from config in onEnable, changed by VGDENY, and written back to config. init must run before
 * onEnable, since the logger is set there.
 */
package com.evterex.voxelget;

import com.evterex.voxelmodpack.VoxelModPackModule;
import com.evterex.voxelmodpack.VoxelModPackPlugin;
import com.evterex.voxelpacket.common.VoxelMessage;
import com.evterex.voxelpacket.common.interfaces.IVoxelMessagePublisher;
import com.evterex.voxelpacket.common.interfaces.IVoxelMessageSubscriber;
import com.evterex.voxelpacket.server.VoxelPacketServer;

import java.util.HashSet;
import java.util.Set;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.server.v1_7_R1.Item;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.craftbukkit.v1_7_R1.util.CraftMagicNumbers;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.ItemStack;

public class VoxelGetListener implements VoxelModPackModule, IVoxelMessageSubscriber {

    /**
     * Matches "name!data x count" with no spaces, e.g. "stone!0x64" gives name "stone", data "0"
     * and count "64"; the name allows only lowercase letters, digits, '_' and '-'.
     */
    private static final Pattern giveMessagePattern = Pattern.compile("^([a-z0-9_-]{1,64})!([0-9]{1,5})x([0-9]{1,4})$");
    private Logger log;
    private boolean enabled;
    /**
     * Lookups go through getDeniedItem with isSimilar, not through set equality, so the hash of an
     * entry does not decide matches.
     */
    private Set<ItemStack> deniedItems = new HashSet<ItemStack>();

    @Override
    public void init(VoxelModPackPlugin plugin) {
        this.log = plugin.getLogger();
    }

    @Override
    public void onEnable(VoxelModPackPlugin plugin) {
        this.enabled = plugin.getConfigOption("voxelget.enabled", true);
        // The default "" splits to a single empty code, which getItemStack rejects, so an absent
        // option yields an empty blacklist.
        this.deserialiseDeniedItems(plugin.getConfigOption("voxelget.blacklist", ""));

        if (this.enabled) {
            plugin.getServer().getPluginManager().registerEvents(this, plugin);
            this.log.info("VoxelGet functions are ENABLED");
            VoxelPacketServer.getInstance().subscribe(this, "DLSTAC").subscribe(this, "VGGIVE").subscribe(this, "VGCLRI").subscribe(this, "VGBLAK").subscribe(this, "VGDENY");
        }
    }

    private void deserialiseDeniedItems(String list) {
        this.deniedItems.clear();
        try {
            for (String code : list.split(",")) {
                // Purely numeric codes become items with data value 0; any other code is parsed by
                // getItemStack as "name" or "name!data".
                if (code != null && code.matches("^\\d{1,5}$")) {
                    Material material = Material.matchMaterial(code);
                    if (material == null) {
                        material = Bukkit.getUnsafe().getMaterialFromInternalName(code);
                    }
                    if (material != null) {
                        this.deniedItems.add(new ItemStack(material));
                    }
                } else {
                    ItemStack item = getItemStack(code);
                    if (item != null) {
                        this.deniedItems.add(item);
                    }
                }
            }
            // Any exception ends loading without logging, keeping the entries already added.
            this.log.info("VoxelGet blacklist loaded, " + this.deniedItems.size() + " item(s) prohibited");
        } catch (Exception ex) {
        }
    }

    /**
     * Joins entries with commas, writing for each the value Item.REGISTRY.c gives for its item,
     * plus "!durability" when the durability is above 0; the '!' suffix is what getItemStack
     * splits on when the list is read back.
     */
    private String serialiseDeniedItems() {
        StringBuilder blacklist = new StringBuilder();
        boolean first = true;
        for (ItemStack item : this.deniedItems) {
            if (!first) {
                blacklist.append(',');
            }
            Item nmsItem = CraftMagicNumbers.getItem(item.getType());
            blacklist.append(Item.REGISTRY.c(nmsItem));
            if (item.getDurability() > 0) {
                blacklist.append("!").append(item.getDurability());
            }
            first = false;
        }
        return blacklist.toString();
    }

    @Override
    public void onDisable(VoxelModPackPlugin plugin) {
    }

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] args) {
        return false;
    }

    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent evt) {
        final Player player = evt.getPlayer();
        try {
            // Every joining player gets DLSTAC; admins also get VGADMN, otherwise holders of
            // assisted or delete get VGASST. Send failures are swallowed so the join itself is
            // unaffected.
            VoxelPacketServer.getInstance().sendMessageTo(player, "DLSTAC", null, null);
            if (player.hasPermission("voxelget.admin")) {
                VoxelPacketServer.getInstance().sendMessageTo(player, "VGADMN", null, null);
            } else if (player.hasPermission("voxelget.assisted") || player.hasPermission("voxelget.delete")) {
                VoxelPacketServer.getInstance().sendMessageTo(player, "VGASST", null, null);
            }
        }
        catch (Exception ex) {
        }
    }

    @Override
    public void receiveMessage(IVoxelMessagePublisher publisher, VoxelMessage message) {
        Player player = message.getSender();
        if (player == null) {
            return;
        }

        // The payload must be an Integer slot index inside the open view, e.g. with 45 slots only
        // 0 to 44 are cleared. This branch returns even when nothing was cleared.
        if (message.hasShortCode("DLSTAC") && (player.hasPermission("voxelget.delete") || player.hasPermission("voxelget.assisted")) && player.getOpenInventory() != null) {
            Object slotData = message.data();
            if (slotData instanceof Integer) {
                int slot = (Integer) slotData;
                if (slot >= 0 && slot < player.getOpenInventory().countSlots()) {
                    player.getOpenInventory().setItem(slot, null);
                }
            }
            return;
        }

        // Admins get the serialised blacklist back; there is no return here, so the message
        // continues through the checks below.
        if (message.hasShortCode("VGBLAK") && player.hasPermission("voxelget.admin")) {
            try {
                VoxelPacketServer.getInstance().sendMessageTo(player, "VGBLAK", this.serialiseDeniedItems(), null);
            }
            catch (Exception ex) {
            }
        }

        // Only holders of assisted, delete or admin reach the give, deny and clear handlers.
        if (!player.hasPermission("voxelget.assisted") && !player.hasPermission("voxelget.delete") && !player.hasPermission("voxelget.admin")) {
            return;
        }

        if (message.hasShortCode("VGGIVE") || message.hasShortCode("VGDENY")) {
            // Both codes carry the same "name!dataxcount" string; a non-matching string does
            // nothing.
            String request = (String) message.data();
            Matcher matcher = giveMessagePattern.matcher(request);
            // item = matcher.group(1), data = matcher.group(2), count = matcher.group(3)
            if (matcher.matches()) {
                String item = matcher.group(1);
                Material material = Material.matchMaterial(item);
                if (material == null) {
                    material = Bukkit.getUnsafe().getMaterialFromInternalName(item);
                }
                if (material == null) {
                    return;
                }

                short data = Short.parseShort(matcher.group(2));
                int count = Integer.parseInt(matcher.group(3));

                // The count is clamped to 1..64, e.g. 0 becomes 1 and 200 becomes 64.
                count = Math.min(Math.max(count, 1), 64);
                ItemStack itemStack = new ItemStack(material, count, data);
                if (message.hasShortCode("VGGIVE")) {
                    // Assisted players get the item directly unless it is blacklisted. Other
                    // permitted players only receive the matching /give command as a chat message.
                    if (player.hasPermission("voxelget.assisted")) {
                        if (this.canGiveItem(player, itemStack)) {
                            this.log.info(player.getName() + " requested " + count + " " + material);
                            player.getInventory().addItem(itemStack);
                        }
                        else {
                            this.log.info(player.getName() + " does not have permission to give self " + material);
                            player.sendMessage(ChatColor.DARK_RED + "Cannot issue item " + ChatColor.RED + itemStack.getType().name() + ChatColor.DARK_RED + ", no permission");
                        }
                    }
                    else {
                        player.sendMessage(String.format("/give %s %s %s %s", player.getName(), item, count, data));
                    }
                }
                else if (message.hasShortCode("VGDENY") && player.hasPermission("voxelget.admin")) {
                    // Toggles the entry, then stores the new list in the plugin config in memory
                    // and echoes it to the admin as VGBLAK. Each step swallows its own failure.
                    this.toggleDenyState(itemStack);

                    String newBlacklist = this.serialiseDeniedItems();

                    try {
                        VoxelModPackPlugin voxelModPackPlugin = (VoxelModPackPlugin) Bukkit.getPluginManager().getPlugin("VoxelModPackPlugin");
                        voxelModPackPlugin.setConfigOption("voxelget.blacklist", newBlacklist);
                    }
                    catch (Exception ex) {
                        // ignore
                    }


                    try {
                        VoxelPacketServer.getInstance().sendMessageTo(player, "VGBLAK", newBlacklist, null);
                    }
                    catch (Exception ex) {
                    }
                }
            }
            return;
        }

        // Clears the sender's whole inventory; only the permission gate above applies.
        if (message.hasShortCode("VGCLRI")) {
            player.getInventory().clear();
        }

    }

    /**
     * Returns the stored entry, not the argument, so toggleDenyState can remove that exact
     * instance. isSimilar ignores the amount, so a 64-item request matches a 1-item entry.
     */
    private ItemStack getDeniedItem(ItemStack item) {
        for (ItemStack test : this.deniedItems) {
            if (test.isSimilar(item)) {
                return test;
            }
        }

        return null;
    }

    /**
     * Adds the request itself, with its requested count, when no similar entry exists; otherwise
     * removes the match.
     */
    private void toggleDenyState(ItemStack item) {
        ItemStack deniedItem = this.getDeniedItem(item);

        if (deniedItem != null) {
            this.deniedItems.remove(deniedItem);
            return;
        }

        this.deniedItems.add(item);
    }

    /**
     * Admins bypass the blacklist; everyone else is refused any item similar to a denied entry.
     */
    private boolean canGiveItem(Player player, ItemStack item) {
        if (player.hasPermission("voxelget.admin")) {
            return true;
        }

        return this.getDeniedItem(item) == null;
    }

    @Override
    public void receiveMessageClassCastFailure(IVoxelMessagePublisher publisher, VoxelMessage message, ClassCastException ex) {
    }

    /**
     * For "wool!14", data becomes 14 and the name "wool". The split limit of 2 leaves later '!'
     * characters in the data part, so "a!1!2" fails to parse and gets data 0.
     */
    private static ItemStack getItemStack(String itemName) {
        short data = 0;

        if (itemName.indexOf('!') > -1) {
            String[] parts = itemName.split("!", 2);
            data = VoxelGetListener.tryParseShort(parts[1]);
            itemName = parts[0];
        }

        return VoxelGetListener.getItemStack(itemName, data);
    }

    /**
     * Returns null for null or empty names and for unknown materials. It tries
     * Material.matchMaterial first, then the internal-name lookup, and always builds a stack of 1.
     */
    private static ItemStack getItemStack(String itemName, short data) {
        if (itemName == null || itemName.length() <= 0) {
            return null;
        }

        Material itemMat = Material.matchMaterial(itemName);
        if (itemMat == null) {
            @SuppressWarnings("deprecation")
            Material temp = Bukkit.getUnsafe().getMaterialFromInternalName(itemName);
            itemMat = temp;
        }
        if (itemMat == null) {
            return null;
        }

        return new ItemStack(itemMat, 1, data);
    }

    /**
     * Falls back to 0 for any unparsable text, including values outside the short range such as
     * "70000".
     */
    private static short tryParseShort(String text) {
        try {
            return Short.parseShort(text);
        }
        catch (NumberFormatException e) {
            return 0;
        }
    }
}
