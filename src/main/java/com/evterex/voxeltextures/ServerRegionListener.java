/*
 * Receives the region-editing packets VTPOS, VTADD, VTSET, VTDEL and VTREN and routes them.
 * Position updates go to a per-player RegionEditor, and every other short code becomes an action
 * handler run against the shared ServerRegionManager. Subscriptions are made in the constructor
 * and removed by shutdown. Editors are created on first use and kept in a map keyed by player name
 * for as long as the listener lives.
 */
package com.evterex.voxeltextures;

import com.evterex.common.voxeltextures.ConvenientHashMap;
import com.evterex.voxelmodpack.VoxelModPackPlugin;
import com.evterex.voxelpacket.common.VoxelMessage;
import com.evterex.voxelpacket.common.interfaces.IVoxelMessagePublisher;
import com.evterex.voxelpacket.common.interfaces.IVoxelMessageSubscriber;
import com.evterex.voxelpacket.server.VoxelPacketServer;
import com.evterex.voxeltextures.handler.action.ActionMessageHandler;
import com.evterex.voxeltextures.handler.region.MessageHandler;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class ServerRegionListener implements IVoxelMessageSubscriber {
	private final Logger log;
	/**
	 * Keyed by player name, so a player who reconnects gets back the same editor; getEditor
	 * refreshes its owner.
	 */
	private Map<String, RegionEditor> editors = new HashMap<String, RegionEditor>();
	private ServerRegionManager regionManager;

	/**
	 * Subscribes to the region editing messages
	 */
	public ServerRegionListener(ServerRegionManager regionManager, Logger log) {
		this.regionManager = regionManager;
		this.log = log;
		VoxelPacketServer.getInstance()
			.subscribe(this, "VTPOS")	// incoming region selection position update
			.subscribe(this, "VTADD")	// add region package
			.subscribe(this, "VTSET")	// set region package
			.subscribe(this, "VTDEL")	// delete region package
			.subscribe(this, "VTREN");	// rename region package

		// Sets a static logger on MessageHandler, which is shared by every handler.
		MessageHandler.setLogger(log);
	}

	public void shutdown() {
		try {
			// An IllegalStateException from the packet server is swallowed here, so shutdown
			// completes either way.
			VoxelPacketServer.getInstance()
				.unsubscribe(this, "VTPOS")
				.unsubscribe(this, "VTADD")
				.unsubscribe(this, "VTSET")
				.unsubscribe(this, "VTDEL")
				.unsubscribe(this, "VTREN");
		} catch (IllegalStateException ex) { }

	}

	/**
	 * Returns the RegionEditor instance for the player
	 */
	public RegionEditor getEditor(Player player) {
		if (!this.editors.containsKey(player.getName())) {
			// The plugin looked up by name is cast and passed in as the region display that
			// creates the editor's region.
			VoxelModPackPlugin voxelModPackPlugin = (VoxelModPackPlugin) Bukkit.getPluginManager().getPlugin("VoxelModPackPlugin");
			this.editors.put( player.getName(), new RegionEditor(voxelModPackPlugin, this.regionManager, player) );
		}
		RegionEditor editor = this.editors.get(player.getName());
		// The owner is reset on every call because the stored editor may still hold a Player
		// object from an earlier session.
		editor.setOwner(player);
		return editor;
	}

	/**
	 * On message
	 */
	@Override
	public void receiveMessage(IVoxelMessagePublisher publisher, VoxelMessage message) {
		try {
			Player player = message.getSender();
			if (player == null) {
				return;
			}
			// The cast throws for any other data type, and the catch below logs that as a warning.
			ConvenientHashMap data = (ConvenientHashMap) message.data();
			
			if (message.hasShortCode("VTPOS")) {
				handleRegionEdit(data, player);
			} else {
				// The short code, the data and the sender decide which action handler is built.
				// Null means none matched.
				ActionMessageHandler handler = ActionMessageHandler.parse(data, this.regionManager, message.getShortCode(), player);
				if (handler == null) {
					logFine("Unparseable message received by region listener");
				} else {
					handler.handle();
				}
			}

		} catch (Exception ex) {
			this.log.log(Level.WARNING, "VoxelTextures: Error processing VoxelTextures update packet", ex);
		}
	}

	/**
	 * Handles edit requests from client
	 */
	public void handleRegionEdit(ConvenientHashMap data, Player player) {
		// Only players with voxeltextures.admin may edit regions. Position updates from anyone
		// else are dropped silently, and no editor is created for them.
		if (player == null || !player.hasPermission("voxeltextures.admin")) {
			return;
		}

		RegionEditor editor = getEditor(player);
		editor.receiveMessage(data);
	}

	@Override
	public void receiveMessageClassCastFailure(IVoxelMessagePublisher publisher, VoxelMessage message, ClassCastException ccx) {
		// data format errors are ignored
	}
	
	// Logging wrappers
	protected void logFine(String line) {
		this.log.fine("VoxelTextures: " + line);
	}

	protected void logInfo(String line) {
		this.log.info("VoxelTextures: " + line);
	}

	protected void logWarning(String line) {
		this.log.warning("VoxelTextures: " + line);
	}
}
