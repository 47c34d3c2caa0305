/*
 * Keeps one region's label, colour, extents and world hash in a RegionReplicationInfo and pushes
 * that info to the owning player through the VoxelPacketServer singleton. Each setter first
 * rejects a destroyed region, then updates info and calls sendToPlayer, which sends only while the
 * region is visible. The firstPosSet and secondPosSet flags let the two corners be set in either
 * order: a lone first corner is sent as a one-block region, and a second corner is sent only once
 * a first one exists. Hiding clears the seed in info and sends "VVHIDE"; destroy sends "VVDELE".
 */
package com.evterex.voxelvis;

import com.evterex.voxelpacket.exceptions.VoxelPacketException;
import com.evterex.voxelpacket.server.VoxelPacketServer;
import com.evterex.voxeltextures.VoxelTexturesListener;
import com.evterex.voxelvis.api.IRegion;

import java.io.UnsupportedEncodingException;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Player;

/**
 * Represents a Region in the world that can be displayed visually to a client
 *
 */
public class Region implements IRegion {
    /**
     * Passed to RegionReplicationInfo at construction, and sent on its own in the "VVDELE" and
     * "VVHIDE" messages.
     */
    private int id;

    /**
     * While false, sendToPlayer returns without sending, so setter changes still reach info but
     * not the client.
     */
    private boolean visible = true;    

    private Player owner;
    /**
     * Cached from the owner at construction and refreshed by setOwner.
     */
    private String ownerName;
    /**
     * Holds everything sendToPlayer transmits; the setters only change this object and then send
     * it whole.
     */
    private RegionReplicationInfo info;
    /**
     * Last world hash; kept here because hiding sets the seed in info to null, and showing the
     * region again restores it from this field.
     */
    private String seed;
    /**
     * Set by any call that fixes the first corner; setRegionSecondPosition sends only once this is
     * true.
     */
    private boolean firstPosSet = false;
    /**
     * Once true, setRegionFirstPosition stops copying the first corner into the max coordinates.
     */
    private boolean secondPosSet = false;
    
    /**
     * Never reset, so once destroy runs every setter throws RuntimeException.
     */
    private boolean destroyed = false;

    /**
     * Constructor for a Region
     *
     * @param regionId    The regions ID (must be unique to the user)
     * @param playerOwner The owner of the region
     */
    public Region(int regionId, Player playerOwner) {
        id = regionId;
        owner = playerOwner;
        // A null player throws NullPointerException here, so a region always starts with a named
        // owner.
        ownerName = owner.getName();
        info = new RegionReplicationInfo(id);
    }

    public int getId() {
        return id;
    }

    public String getPlayerName() {
        return ownerName;
    }

    /* (non-Javadoc)
	 * @see com.evterex.voxelvis.api.IRegion#getOwner()
	 */
    @Override
	public Player getOwner() {
        return owner;
    }

    /* (non-Javadoc)
	 * @see com.evterex.voxelvis.api.IRegion#setOwner(org.bukkit.entity.Player)
	 */
    @Override
	public void setOwner(Player player) {
        owner = player;
        ownerName = owner.getName();
    }

    /* (non-Javadoc)
	 * @see com.evterex.voxelvis.api.IRegion#getRegionLabel()
	 */
    @Override
	public String getRegionLabel() {
        return info.getLabel();
    }

    /* (non-Javadoc)
	 * @see com.evterex.voxelvis.api.IRegion#setRegionLabel(java.lang.String)
	 */
    @Override
	public void setRegionLabel(String label) {
        info.setLabel(label);
    }

    /* (non-Javadoc)
	 * @see com.evterex.voxelvis.api.IRegion#isDestroyed()
	 */
    @Override
	public boolean isDestroyed() {
        return destroyed;
    }

    /**
     * Removes & destroys this region on the owner's client, marking this class as dead.
     *
     * Note: this does not otherwise 'destroy' the object and it may continue to be referenced by calling objects!
     */
    /* (non-Javadoc)
	 * @see com.evterex.voxelvis.api.IRegion#destroy()
	 */
    @Override
	public void destroy() {
        // The flag is set before sending, so later setter calls throw even if the delete message
        // is not delivered.
        destroyed = true;
        try {
			// Only the id is sent, not info, so the client must match the deletion by region id.
			VoxelPacketServer.getInstance().sendMessageTo(this.owner, "VVDELE", id, null);
		} catch (VoxelPacketException e) {
		}
    }

    /**
     * Sends info about this region to the player
     */
    /* (non-Javadoc)
	 * @see com.evterex.voxelvis.api.IRegion#sendToPlayer()
	 */
    @Override
	public void sendToPlayer() {
    	if (!this.visible) {
    		return;
    	}
    	try {
    		VoxelPacketServer.getInstance().sendMessageTo(owner, "VVREGN", info, null);
    	} catch (VoxelPacketException e) {
    	
    	}
    }

    /* (non-Javadoc)
	 * @see com.evterex.voxelvis.api.IRegion#setRegion(int, int, int, int, int, int, org.bukkit.World, java.lang.String)
	 */
    @Override
	public void setRegion(int x, int y, int z, int x2, int y2, int z2, World world, String colour) {
        if (isDestroyed()) {
            throw new RuntimeException("The specified region was already destroyed");
        }
        // Both flags are set so that later single-corner calls treat this as a complete pair.
        firstPosSet = true;
        secondPosSet = true;
        seed = getHash(world);
        info.setExtents(x, y, z, x2, y2, z2);
        info.setSeed(seed);
        info.setColour(colour);
        this.sendToPlayer();
    }

    /* (non-Javadoc)
	 * @see com.evterex.voxelvis.api.IRegion#setRegionColour(java.lang.String)
	 */
    @Override
	public void setRegionColour(String colour) {
        if (isDestroyed()) {
            throw new RuntimeException("The specified region was already destroyed");
        }
        info.setColour(colour);
        this.sendToPlayer();
    }
    
    /* (non-Javadoc)
	 * @see com.evterex.voxelvis.api.IRegion#setRegionExtents(int, int, int, int, int, int, org.bukkit.World)
	 */
    @Override
	public void setRegionExtents(int x, int y, int z, int x2, int y2, int z2, World world) {
        if (isDestroyed()) {
            throw new RuntimeException("The specified region was already destroyed");
        }
        firstPosSet = true;
        secondPosSet = true;
        seed = getHash(world);
        info.setExtents(x, y, z, x2, y2, z2);
        info.setSeed(seed);
        this.sendToPlayer();
    }

    /* (non-Javadoc)
	 * @see com.evterex.voxelvis.api.IRegion#setRegionExtents(org.bukkit.Location, org.bukkit.Location)
	 */
    @Override
	public void setRegionExtents(Location location, Location location2) {
        if (isDestroyed()) {
            throw new RuntimeException("The specified region was already destroyed");
        }
        // Worlds are compared by reference, so both locations must come from the same World
        // object.
        if ((location == null) || (location2 == null) || (location.getWorld() != location2.getWorld())) {
            throw new IllegalArgumentException("Invalid locations specified in setRegionExtents()");
        }
        firstPosSet = true;
        secondPosSet = true;
        seed = getHash(location.getWorld());
        // Block coordinates round down, so an x of 10.7 becomes 10 and -0.5 becomes -1.
        info.setExtents(location.getBlockX(), location.getBlockY(), location.getBlockZ(), location2.getBlockX(), location2.getBlockY(),
                location2.getBlockZ());
        info.setSeed(seed);
        this.sendToPlayer();
    }

    /* (non-Javadoc)
	 * @see com.evterex.voxelvis.api.IRegion#setRegionFirstPosition(int, int, int, org.bukkit.World)
	 */
    @Override
	public void setRegionFirstPosition(int x, int y, int z, World world) {
        if (isDestroyed()) {
            throw new RuntimeException("The specified region was already destroyed");
        }
        firstPosSet = true;
        seed = getHash(world);
        info.setMinX(x);
        info.setMinY(y);
        info.setMinZ(z);
        // With no second corner yet, min equals max. Setting (1,2,3) alone sends a single block,
        // and a later second corner of (5,6,7) widens it to a 5x5x5 box.
        if (!secondPosSet) {
	        info.setMaxX(x);
	        info.setMaxY(y);
	        info.setMaxZ(z);
        }
        info.setSeed(seed);
        this.sendToPlayer();
    }

    /* (non-Javadoc)
	 * @see com.evterex.voxelvis.api.IRegion#setRegionFirstPosition(org.bukkit.Location)
	 */
    @Override
	public void setRegionFirstPosition(Location location) {
        if (isDestroyed()) {
            throw new RuntimeException("The specified region was already destroyed");
        }
        firstPosSet = true;
        seed = getHash(location.getWorld());
        info.setMinX(location.getBlockX());
        info.setMinY(location.getBlockY());
        info.setMinZ(location.getBlockZ());
        // Same rule as the int overload: a lone first corner also becomes the max corner.
        if (!secondPosSet) {
        	info.setMaxX(location.getBlockX());
        	info.setMaxY(location.getBlockY());
        	info.setMaxZ(location.getBlockZ());
        }
        info.setSeed(seed);

        this.sendToPlayer();
    }

    /* (non-Javadoc)
	 * @see com.evterex.voxelvis.api.IRegion#setRegionSecondPosition(int, int, int)
	 */
    @Override
	public void setRegionSecondPosition(int x, int y, int z) {
        if (isDestroyed()) {
            throw new RuntimeException("The specified region was already destroyed");
        }
        // Unlike the Location overload, this one neither checks nor updates the seed.
        secondPosSet = true;
        info.setMaxX(x);
        info.setMaxY(y);
        info.setMaxZ(z);
        // Without a first corner the min values have not been set, so nothing is sent yet.
        if (firstPosSet) {
            this.sendToPlayer();
        }    	
    }

    /* (non-Javadoc)
	 * @see com.evterex.voxelvis.api.IRegion#setRegionSecondPosition(org.bukkit.Location)
	 */
    @Override
	public void setRegionSecondPosition(Location location) {
        if (isDestroyed()) {
            throw new RuntimeException("The specified region was already destroyed");
        }
        // Worlds are compared by their seed hash, so two worlds with the same seed count as the
        // same world here.
        String secondSeed = getHash(location.getWorld());
        if (!seed.equals(secondSeed)) {
            throw new IllegalArgumentException("Invalid locations specified in setRegionSecondPosition(), second location is in a different world!");
        }
        secondPosSet = true;
        info.setMaxX(location.getBlockX());
        info.setMaxY(location.getBlockY());
        info.setMaxZ(location.getBlockZ());
        if (firstPosSet) {
            this.sendToPlayer();
        }
	}

    /* (non-Javadoc)
	 * @see com.evterex.voxelvis.api.IRegion#setRegionVisibility(boolean)
	 */
    @Override
	public void setRegionVisibility(boolean setVisible) {
        if (isDestroyed()) {
            throw new RuntimeException("The specified region was already destroyed");
        }
        // Repeating the current state sends nothing.
        if (setVisible == visible) {
        	return;
        }

        visible = setVisible;
        if (visible) {
            // Restores the hash cleared when hiding, then sends the full region again.
            info.setSeed(seed);
            sendToPlayer();
        } else {
            // Info keeps no seed while the region is hidden; the client is told by id only.
            info.setSeed(null);
            try {
    			VoxelPacketServer.getInstance().sendMessageTo(owner, "VVHIDE", id, null);
    		} catch (VoxelPacketException e1) {
    			
    		}
        }
    	
    }

    /**
     * Turns the world's seed into the hash string stored in info and compared by
     * setRegionSecondPosition(Location).
     */
    protected String getHash(World world) {
    	String hash;
		try {
			hash = VoxelTexturesListener.getHash(world.getSeed());
		} catch (UnsupportedEncodingException e) {
			// Falls back to the literal "all" when encoding the seed fails.
			hash = "all";
		}
		return hash;
    }
}
