/*
 * Creates a new pack, region mapping or world under the message's "name", reading the extra fields
 * each needs: "regex" and "url", "region", or "hash". Missing or unparsable fields make the hook
 * return false, so nothing is saved. The permission checks pass a typed null because no object
 * exists yet.
 */
package com.evterex.voxeltextures.handler.action;

import com.evterex.common.voxeltextures.ConvenientHashMap;
import com.evterex.common.voxeltextures.struct.ClientWorld;
import com.evterex.common.voxeltextures.struct.Region3D;
import com.evterex.common.voxeltextures.struct.TexturePackInfo;
import com.evterex.common.voxeltextures.struct.TexturePackRegionMapping;
import com.evterex.voxeltextures.OperandType;
import com.evterex.voxeltextures.ServerRegionManager;

import org.bukkit.entity.Player;

public class ActionMessageHandlerAdd extends ActionMessageHandler {
	
	public ActionMessageHandlerAdd(ConvenientHashMap data, ServerRegionManager regionManager, Player player, OperandType type) {
		super("add", data, regionManager, player, type);
	}
	
	@Override
	protected boolean runOnPack() {
		String regex = this.data.get("regex");
		String url = this.data.get("url");
		if (regex != null && url != null) {
			return this.doAddPack(regex, url);
		}
		return false;
	}
	
	@Override
	protected boolean runOnRegion() {
		String regionStr = this.data.get("region");
		if (regionStr != null) {
			// Region3D.parse resolves the text against the region manager; when it yields null the
			// hook returns false.
			Region3D region = Region3D.parse(this.regionManager, regionStr);
			if (region != null) {
				return this.doAddRegion(region);
			}
		}
		return false;
	}
	
	@Override
	protected boolean runOnWorld() {
		String hash = this.data.get("hash");
		if (hash != null) {
			return this.doAddWorld(hash);
		}
		return false;
	}
	
	private boolean doAddPack(String regex, String url) {
		if (this.hasPermission(player, (TexturePackInfo)null)) {
			TexturePackInfo pack = this.regionManager.addPack(this.name, regex);
			// addPack can return null, in which case the URL is not stored, yet true is still
			// returned, so onCompleted saves and sends an update.
			if (pack != null) {
				pack.setDownloadUrl(url);
			}
			return true;
		}
		return false;
	}
	
	private boolean doAddWorld(String hash) {
		if (this.hasPermission(player, (ClientWorld)null)) {
			this.regionManager.addWorld(this.name, hash);
			return true;
		}
		return false;
	}
	
	private boolean doAddRegion(Region3D region) {
		// With a null mapping the check uses the wildcard region node, so creating a region needs
		// "voxeltextures.edit.regions.*" rather than a node for the new name.
		if (this.hasPermission(player, (TexturePackRegionMapping)null)) {
			this.regionManager.addRegionMapping(this.name, region);
			return true;
		}
		return false;
	}
}
