/* Stand-in for the server (Bukkit API): only what the plug-in calls, not the real server. */
package org.bukkit.inventory;

import org.bukkit.Material;

public class ItemStack {
    private final Material type;
    private int amount;
    private final short durability;

    public ItemStack(Material type) {
        this(type, 1, (short) 0);
    }

    public ItemStack(Material type, int amount, short durability) {
        this.type = type;
        this.amount = amount;
        this.durability = durability;
    }

    public Material getType() {
        return type;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public short getDurability() {
        return durability;
    }

    /**
     * Same type and durability; the amount is not compared.
     */
    public boolean isSimilar(ItemStack other) {
        // Item meta such as names and enchantments is not compared, unlike Bukkit, whose isSimilar
        // also requires equal meta.
        return other != null && other.type == type && other.durability == durability;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ItemStack && isSimilar((ItemStack) o) && ((ItemStack) o).amount == amount;
    }

    @Override
    public int hashCode() {
        return (type.hashCode() * 31 + durability) * 31 + amount;
    }

    @Override
    public String toString() {
        return "ItemStack{" + type + (durability > 0 ? ":" + durability : "") + " x " + amount + "}";
    }
}
