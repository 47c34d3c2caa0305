/*
 * Operations on one displayable region: ownership, label, colour, corner extents, visibility and
 * destruction. An implementation may push changes to the owner's client as they are made.
 */
package com.evterex.voxelvis.api;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Player;

public interface IRegion {

    boolean isDestroyed();

    Player getOwner();

    void setOwner(Player player);

    void sendToPlayer();

    void destroy();

    String getRegionLabel();

    void setRegionLabel(String label);

    /**
     * Sets both corners, the world and the colour in one call.
     */
    void setRegion(int x, int y, int z, int x2, int y2, int z2, World world, String colour);

    /**
     * Re-colourises the region without any other changes
     *
     * @param colour the new colour
     */
    void setRegionColour(String colour);

    void setRegionExtents(int x, int y, int z, int x2, int y2, int z2, World world);

    void setRegionExtents(Location location, Location location2);

    void setRegionFirstPosition(int x, int y, int z, World world);

    void setRegionFirstPosition(Location location);

    /**
     * Takes no world, so it relies on whatever world the first corner set.
     */
    void setRegionSecondPosition(int x, int y, int z);

    void setRegionSecondPosition(Location location);

    void setRegionVisibility(boolean setVisible);

}
