/*
 * Module that, once a rank provider is registered, sends every listening client the rank names and
 * colours of all connected players whenever someone joins. init tries to set up the PermissionsEx
 * provider; onEnable registers the join handler.
 */
package com.evterex.voxelplayer;

import com.evterex.voxelmodpack.VoxelModPackModule;
import com.evterex.voxelmodpack.VoxelModPackPlugin;
import com.evterex.voxelpacket.server.VoxelPacketServer;
import com.evterex.voxelplayer.rankproviders.RankProviderPermissionsEx;

import java.util.logging.Logger;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.event.EventHandler;
import org.bukkit.event.player.PlayerJoinEvent;

/**
 * Sends the connected players' rank names (VPRANK) and rank colours (VPCOLR) to the clients that
 * listen, each time a player joins.
 */
public class VoxelPlayerListener implements VoxelModPackModule {

	/**
	 * Static, so the last provider registered applies to every instance; null means joins send
	 * nothing.
	 */
	private static IRankInformationProvider rankProvider;

	private Logger log;

	public static void registerRankInformationProvider(IRankInformationProvider provider) {
		rankProvider = provider;
	}

	@Override
	public void init(VoxelModPackPlugin plugin) {
		log = plugin.getLogger();

		try {
			new RankProviderPermissionsEx().onInit(this);
		} catch (NoClassDefFoundError e) {
			log.info("PermissionsEx not found, VoxelPlayer ranks are off");
		}
	}

	@Override
	public void onEnable(VoxelModPackPlugin plugin) {
		// Without this registration onPlayerJoin never runs.
		plugin.getServer().getPluginManager().registerEvents(this, plugin);
	}

	@Override
	public void onDisable(VoxelModPackPlugin plugin) {
	}

	@Override
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		return false;
	}

	@EventHandler
	public void onPlayerJoin(PlayerJoinEvent event) {
		if (rankProvider == null) {
			return;
		}

		try {
			VoxelPacketServer.getInstance().sendMessageToKnownSubscribers("VPRANK", rankProvider.provideRankNamesForConnectedPlayers(), null);
			VoxelPacketServer.getInstance().sendMessageToKnownSubscribers("VPCOLR", rankProvider.provideRankColoursForConnectedPlayers(), null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
