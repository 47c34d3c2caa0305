/* Stand-in for the server (Bukkit API): only what the plug-in calls, not the real server. */
package org.bukkit.inventory;

/**
 * What a player has open; with nothing else open, the player's own inventory.
 */
public class InventoryView {
    private final PlayerInventory inventory;

    public InventoryView(PlayerInventory inventory) {
        this.inventory = inventory;
    }

    public int countSlots() {
        return inventory.getSize();
    }

    public void setItem(int slot, ItemStack item) {
        inventory.setItem(slot, item);
    }
}
