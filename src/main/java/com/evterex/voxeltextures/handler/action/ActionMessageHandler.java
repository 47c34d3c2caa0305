/*
 * Base for the messages that add, edit, delete or rename a texture pack, region mapping or client
 * world. The static parse picks a subclass from the short code and reads the operand from the
 * "type" field. handle() in the parent then calls onReceived to read "name", run to dispatch on
 * the operand to one of three abstract hooks, and onCompleted to save and notify the player.
 */
package com.evterex.voxeltextures.handler.action;

import com.evterex.common.voxeltextures.ConvenientHashMap;
import com.evterex.common.voxeltextures.struct.ClientWorld;
import com.evterex.common.voxeltextures.struct.TexturePackInfo;
import com.evterex.common.voxeltextures.struct.TexturePackRegionMapping;
import com.evterex.voxeltextures.OperandType;
import com.evterex.voxeltextures.ServerRegionManager;
import com.evterex.voxeltextures.handler.region.InvalidMessageException;
import com.evterex.voxeltextures.handler.region.MessageHandler;

import org.bukkit.entity.Player;

public abstract class ActionMessageHandler extends MessageHandler {
	protected ServerRegionManager regionManager;
	protected Player player;
	protected OperandType operand;
	protected String name;
	
	public ActionMessageHandler(String action, ConvenientHashMap data, ServerRegionManager manager, Player player, OperandType operand) {
		super(action, data);
		this.regionManager = manager;
		this.player = player;
		this.operand = operand;
	}
	
	@Override
	public void onReceived() {
		// Every action needs a name, so throwing InvalidMessageException here makes handle() log
		// the reason and stop before run.
		this.name = this.data.get("name");
		if (this.name == null) {
			throw new InvalidMessageException("No field 'name' in message");
		}
	}
	
	@Override
	public boolean run() {
		switch (this.operand) {
			case Pack:
				return this.runOnPack();
			case Region:
				return this.runOnRegion();
			case World:
				return this.runOnWorld();
			// Any other operand, such as None, throws a plain RuntimeException, which handle()
			// does not catch; parse itself never builds a handler with None.
			default:
				throw new RuntimeException("run() called on an action handler with an invalid operand!");
		}
	}
	protected abstract boolean runOnPack();
	protected abstract boolean runOnRegion();
	protected abstract boolean runOnWorld();
	
	@Override
	public void onCompleted() {
		// This runs only after a hook returned true, so a refused or failed action neither saves
		// nor sends an update.
		this.regionManager.save();
		this.regionManager.sendUpdate(this.player);
	}
	
	public static ActionMessageHandler parse(final ConvenientHashMap data, final ServerRegionManager regionManager, final String shortCode, final Player player) {
		// A missing "type" defaults to "none"; if that parses to None, no handler is created.
		final OperandType type = OperandType.parse(data.get("type", "none"));
		if (type == OperandType.None) {
			return null;
		}
		
		if ("VTADD".equals(shortCode)) {
			return new ActionMessageHandlerAdd(data, regionManager, player, type);
		} else if ("VTSET".equals(shortCode)) {
			return new ActionMessageHandlerEdit(data, regionManager, player, type);
		} else if ("VTDEL".equals(shortCode)) {
			return new ActionMessageHandlerDelete(data, regionManager, player, type);
		} else if ("VTREN".equals(shortCode)) {
			return new ActionMessageHandlerRename(data, regionManager, player, type);
		}
		// Unknown short codes also give null, so callers must check for null before calling
		// handle().
		return null;
	}
	
	/**
	 * The pack and world checks ignore the given object and each test one general node; a null
	 * player is always refused.
	 */
	protected boolean hasPermission(final Player player, final TexturePackInfo pack) {
		// TODO: Check more specific permissions?
		return (player != null && player.hasPermission("voxeltextures.edit.texturepacks"));
	}
	
	protected boolean hasPermission(final Player player, final ClientWorld world) {
		// TODO: Check more specific permissions?
		return (player != null && player.hasPermission("voxeltextures.edit.worlds"));
	}
	
	protected boolean hasPermission(final Player player, final TexturePackRegionMapping mapping) {
		// without a mapping, the wildcard region permission is checked
		final String name = (mapping != null ? mapping.getName() : "*");
		// For a mapping named "spawn" the node becomes "voxeltextures.edit.regions.spawn".
		return (player != null && player.hasPermission(String.format("voxeltextures.edit.regions.%s", name)));
	}
}
