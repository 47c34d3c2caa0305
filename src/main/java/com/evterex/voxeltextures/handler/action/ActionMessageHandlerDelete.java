/*
 * Removes a pack, region mapping or world named by the message. Each hook first looks the object
 * up, so a missing name returns false and triggers no save. It then checks permission against the
 * existing object and deletes it through the region manager by name.
 */
package com.evterex.voxeltextures.handler.action;

import com.evterex.common.voxeltextures.ConvenientHashMap;
import com.evterex.common.voxeltextures.struct.ClientWorld;
import com.evterex.common.voxeltextures.struct.TexturePackInfo;
import com.evterex.common.voxeltextures.struct.TexturePackRegionMapping;
import com.evterex.voxeltextures.OperandType;
import com.evterex.voxeltextures.ServerRegionManager;

import org.bukkit.entity.Player;

public class ActionMessageHandlerDelete extends ActionMessageHandler {
	
	public ActionMessageHandlerDelete(ConvenientHashMap data, ServerRegionManager regionManager, Player player, OperandType type) {
		super("delete", data, regionManager, player, type);
	}
	
	@Override
	protected boolean runOnPack() {
		TexturePackInfo pack = this.regionManager.getPack(this.name);
		if (pack != null && this.hasPermission(player, pack)) {
			this.regionManager.deletePack(this.name);
			return true;
		}
		return false;
	}
	
	@Override
	protected boolean runOnRegion() {
		TexturePackRegionMapping region = this.regionManager.getRegionMapping(this.name);
		// For regions the permission node carries the mapping's own name, for example
		// "voxeltextures.edit.regions.spawn".
		if (region != null && this.hasPermission(player, region)) {
			this.regionManager.deleteRegionMapping(this.name);
			return true;
		}
		return false;
	}
	
	@Override
	protected boolean runOnWorld() {
		ClientWorld world = this.regionManager.getWorld(this.name);
		if (world != null && this.hasPermission(player, world)) {
			this.regionManager.deleteWorld(this.name);
			return true;
		}
		return false;
	}
}
