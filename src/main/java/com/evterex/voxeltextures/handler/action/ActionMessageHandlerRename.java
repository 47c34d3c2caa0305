/*
 * Renames a pack, region mapping or world from "name" to "newname". onReceived requires both
 * fields. Each hook checks that the object under the old name exists and is permitted, then calls
 * the manager's rename method with both names.
 */
package com.evterex.voxeltextures.handler.action;

import com.evterex.common.voxeltextures.ConvenientHashMap;
import com.evterex.common.voxeltextures.struct.ClientWorld;
import com.evterex.common.voxeltextures.struct.TexturePackInfo;
import com.evterex.common.voxeltextures.struct.TexturePackRegionMapping;
import com.evterex.voxeltextures.OperandType;
import com.evterex.voxeltextures.ServerRegionManager;
import com.evterex.voxeltextures.handler.region.InvalidMessageException;

import org.bukkit.entity.Player;

public class ActionMessageHandlerRename extends ActionMessageHandler {
	/**
	 * Set by onReceived; the hooks can rely on it being non-null because handle() only runs them
	 * after onReceived succeeded.
	 */
	private String newName;
	
	public ActionMessageHandlerRename(ConvenientHashMap data, ServerRegionManager regionManager, Player player, OperandType type) {
		super("rename", data, regionManager, player, type);
	}
	
	@Override
	public void onReceived() {
		// Calling super first means a message lacking both fields reports the missing 'name', not
		// 'newname'.
		super.onReceived();
		this.newName = this.data.get("newname");
		if (this.newName == null) {
			throw new InvalidMessageException("No field 'newname' in message");
		}
	}
	
	
	@Override
	protected boolean runOnPack() {
		TexturePackInfo pack = this.regionManager.getPack(this.name);
		if (pack != null && this.hasPermission(player, pack)) {
			this.regionManager.renamePack(this.name, this.newName);
			return true;
		}
		return false;
	}
	
	@Override
	protected boolean runOnRegion() {
		TexturePackRegionMapping region = this.regionManager.getRegionMapping(this.name);
		// Permission is checked against the old region name, so renaming "spawn" to "lobby" needs
		// the node for "spawn".
		if (region != null && this.hasPermission(player, region)) {
			this.regionManager.renameRegionMapping(this.name, this.newName);
			return true;
		}
		return false;
	}
	
	@Override
	protected boolean runOnWorld() {
		ClientWorld world = this.regionManager.getWorld(this.name);
		if (world != null && this.hasPermission(player, world)) {
			this.regionManager.renameWorld(this.name, this.newName);
			return true;
		}
		return false;
	}
}
