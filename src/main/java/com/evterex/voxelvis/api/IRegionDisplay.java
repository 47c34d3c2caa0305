/*
 * Creates regions for a player and removes them again.
 */
package com.evterex.voxelvis.api;

import org.bukkit.entity.Player;

public interface IRegionDisplay {
	public IRegion addRegion(Player player);
	public void destroyRegion(IRegion voxelVisRegion);
}
