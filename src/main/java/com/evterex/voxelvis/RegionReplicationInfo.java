package com.evterex.voxelvis;

import java.io.Serializable;

/**
 * The VVREGN payload: what the client needs to draw one region.
 */
public class RegionReplicationInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private int id;
    private String label;
    /**
     * The world's hash; null while the region is hidden.
     */
    private String seed;
    private String colour;
    private int minX;
    private int minY;
    private int minZ;
    private int maxX;
    private int maxY;
    private int maxZ;

    public RegionReplicationInfo(int regionId) {
        id = regionId;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * Stores the corners as given: the first becomes min, the second max.
     */
    public void setExtents(int x, int y, int z, int x2, int y2, int z2) {
        minX = x;
        minY = y;
        minZ = z;
        maxX = x2;
        maxY = y2;
        maxZ = z2;
    }

    public void setSeed(String seed) {
        this.seed = seed;
    }

    public void setColour(String colour) {
        this.colour = colour;
    }

    public void setMinX(int minX) {
        this.minX = minX;
    }

    public void setMinY(int minY) {
        this.minY = minY;
    }

    public void setMinZ(int minZ) {
        this.minZ = minZ;
    }

    public void setMaxX(int maxX) {
        this.maxX = maxX;
    }

    public void setMaxY(int maxY) {
        this.maxY = maxY;
    }

    public void setMaxZ(int maxZ) {
        this.maxZ = maxZ;
    }
}
