/* Stand-in for the server (Bukkit API): only what the plug-in calls, not the real server. */
package org.bukkit.inventory;

import java.util.Arrays;
import java.util.HashMap;

/**
 * A player's 36 slots. Stacks hold at most 64 items.
 */
public class PlayerInventory {
    private final ItemStack[] slots = new ItemStack[36];

    public int getSize() {
        return slots.length;
    }

    public ItemStack getItem(int slot) {
        return slots[slot];
    }

    public void setItem(int slot, ItemStack item) {
        slots[slot] = item;
    }

    public ItemStack[] getContents() {
        return slots.clone();
    }

    public void clear() {
        Arrays.fill(slots, null);
    }

    /**
     * Fills similar stacks first, then empty slots; returns what did not fit, by argument index.
     */
    public HashMap<Integer, ItemStack> addItem(ItemStack... items) {
        HashMap<Integer, ItemStack> leftOver = new HashMap<Integer, ItemStack>();
        for (int i = 0; i < items.length; i++) {
            int amount = items[i].getAmount();
            for (int slot = 0; slot < slots.length && amount > 0; slot++) {
                if (slots[slot] != null && slots[slot].isSimilar(items[i])) {
                    int moved = Math.min(amount, 64 - slots[slot].getAmount());
                    slots[slot].setAmount(slots[slot].getAmount() + moved);
                    amount -= moved;
                }
            }
            for (int slot = 0; slot < slots.length && amount > 0; slot++) {
                if (slots[slot] == null) {
                    int moved = Math.min(amount, 64);
                    slots[slot] = new ItemStack(items[i].getType(), moved, items[i].getDurability());
                    amount -= moved;
                }
            }
            if (amount > 0) {
                leftOver.put(i, new ItemStack(items[i].getType(), amount, items[i].getDurability()));
            }
        }
        return leftOver;
    }
}
