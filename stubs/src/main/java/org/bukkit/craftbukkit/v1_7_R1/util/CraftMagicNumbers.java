/* Stand-in for the server (CraftBukkit v1_7_R1): only what the plug-in calls, not the real server. */
package org.bukkit.craftbukkit.v1_7_R1.util;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.server.v1_7_R1.Item;

import org.bukkit.Material;
import org.bukkit.UnsafeValues;

/**
 * Joins each Material to its server Item, registered as "minecraft:" and the lower-case name.
 */
public final class CraftMagicNumbers implements UnsafeValues {
    public static final CraftMagicNumbers INSTANCE = new CraftMagicNumbers();

    private static final Map<Material, Item> items = new HashMap<Material, Item>();
    private static final Map<Item, Material> materials = new HashMap<Item, Material>();

    static {
        for (Material material : Material.values()) {
            Item item = new Item();
            items.put(material, item);
            materials.put(item, material);
            Item.REGISTRY.a("minecraft:" + material.name().toLowerCase(), item);
        }
    }

    private CraftMagicNumbers() {
    }

    public static Item getItem(Material material) {
        return items.get(material);
    }

    @Override
    public Material getMaterialFromInternalName(String name) {
        return materials.get(Item.REGISTRY.get(name.contains(":") ? name : "minecraft:" + name));
    }
}
