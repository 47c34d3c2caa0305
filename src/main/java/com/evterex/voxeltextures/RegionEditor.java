/*
 * Holds one player's region-selection state: a displayed region created by the parent display, the
 * shared region manager, and the name of the region being edited. Incoming edit data is turned
 * into a handler bound to this editor and then run. displayRegion copies a stored mapping's two
 * corner points onto the displayed region as Bukkit locations.
 */
package com.evterex.voxeltextures;

import com.evterex.common.voxeltextures.ConvenientHashMap;
import com.evterex.common.voxeltextures.struct.Point3D;
import com.evterex.common.voxeltextures.struct.Region3D;
import com.evterex.common.voxeltextures.struct.TexturePackRegionMapping;
import com.evterex.voxeltextures.handler.region.RegionMessageHandler;
import com.evterex.voxelvis.api.IRegion;
import com.evterex.voxelvis.api.IRegionDisplay;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Player;

public class RegionEditor {
	private Player owner;
	/**
	 * Captured once at construction, so it stays fixed even when setOwner later swaps in a newer
	 * Player object.
	 */
	private final String ownerName;
	private ServerRegionManager regionManager;
	private IRegion region;
	private String activeRegionName = null;

	/* CONSTRUCTOR */
	public RegionEditor(IRegionDisplay parent, ServerRegionManager regionManager, Player owner) {
		this.regionManager = regionManager;
		this.ownerName = owner.getName();
		// The region must exist before setOwner runs, because setOwner forwards the owner to it.
		// The region starts out green.
		this.region = parent.addRegion(owner);
		this.region.setRegionColour("00FF00");
		setOwner(owner);
	}

	// Getters/Setters
	public void setOwner(Player owner) {
		this.owner = owner;
		this.region.setOwner(owner);
	}

	public Player getOwner() {
		return this.owner;
	}

	public String getOwnerName() {
		return this.ownerName;
	}

	public ServerRegionManager getRegionManager() {
		return this.regionManager;
	}

	public String getActiveRegionName() {
		return this.activeRegionName;
	}

	public void setActiveRegionName(String name) {
		this.activeRegionName = name;
	}

	public void sendToPlayer() {
		// Nothing is sent while the owner is offline.
		if (this.region != null && this.owner.isOnline()) {
			this.region.sendToPlayer();
		}
	}

	/**
	 * Processes an incoming VoxelMessage containing a hashmap describing a change to the world data
	 */
	public void receiveMessage(ConvenientHashMap data) {
		// The handler is given this editor, so it can reach the owner, the region manager and the
		// active region name. Null means the data matched no known edit.
		RegionMessageHandler handler = RegionMessageHandler.parse(data, this);
		if (handler == null) {
			this.regionManager.logFine("Unparseable message received by region manager");
		} else {
			handler.handle();
		}
	}

	public void displayRegion(TexturePackRegionMapping regionMapping) {
		Region3D region3D = regionMapping.getRegion();
		// The cast assumes the region's world is a ServerWorld. getBukkitWorld returns null when
		// no loaded world matched the seed hash, and both locations are then built with a null
		// world.
		World world = ((ServerWorld) region3D.getWorld()).getBukkitWorld();
		
		this.region.setRegionExtents(pointToLocation(world, region3D.getFirstPoint()), pointToLocation(world, region3D.getSecondPoint()));
	}
	
	
	private static Location pointToLocation(World world, Point3D point3d ) {
		return new Location(world, point3d.x, point3d.y, point3d.z);
	}

}
