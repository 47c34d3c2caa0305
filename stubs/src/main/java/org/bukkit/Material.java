/* Stand-in for the server (Bukkit API): only what the plug-in calls, not the real server. */
package org.bukkit;

/**
 * A few materials, each with its numeric id; the internal name is the lower-case enum name.
 */
public enum Material {
    STONE(1),
    DIRT(3),
    BEDROCK(7),
    WOOL(35),
    TNT(46),
    DIAMOND(264);

    private final int id;

    Material(int id) {
        this.id = id;
    }

    /**
     * Matches a numeric id, or a name in any case with spaces or '-' for '_'; null otherwise.
     */
    public static Material matchMaterial(String name) {
        for (Material material : values()) {
            if (String.valueOf(material.id).equals(name) || material.name().equals(name.toUpperCase().replaceAll("[\\s-]+", "_"))) {
                return material;
            }
        }
        return null;
    }
}
