/*
 * Supplies rank names and colours for players from their PermissionsEx user options, and registers
 * itself with VoxelPlayerListener when onInit is called. The per-player methods read the
 * voxelplayer.rank.name and voxelplayer.rank.colour options. The bulk methods run those lookups
 * over every online player and keep only entries that differ from the defaults: an empty name, or
 * white.
 */
package com.evterex.voxelplayer.rankproviders;

import com.evterex.voxelplayer.IRankInformationProvider;
import com.evterex.voxelplayer.VoxelPlayerListener;

import java.util.HashMap;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

import ru.tehkode.permissions.PermissionUser;
import ru.tehkode.permissions.bukkit.PermissionsEx;

/**
 * Rank information provider for PermissionsEx.
 */
public class RankProviderPermissionsEx implements IRankInformationProvider {

	public RankProviderPermissionsEx() {
		PermissionsEx.getPlugin();
	}

	/**
	 * VoxelPlayerListener.onInit
	 */
	public void onInit(VoxelPlayerListener parent) {
		VoxelPlayerListener.registerRankInformationProvider(this);
	}

	@Override
	public String provideRankNameFor(Player player) {
		PermissionUser user = PermissionsEx.getUser(player);
		if (user == null) {
			return "";
		}
		// The middle argument is passed as null. An unset option falls back to the empty string,
		// which the bulk method treats as having no rank.
		return user.getOption("voxelplayer.rank.name", null, "");
	}

	@Override
	public int provideRankColourFor(Player player) {
		PermissionUser user = PermissionsEx.getUser(player);
		if (user != null) {
			String colour = user.getOption("voxelplayer.rank.colour", null, "none");
			
			// Only exactly six hex digits are accepted, e.g. "ff8000" parses to 0xFF8000. A
			// leading '#', a three-digit form or an unset option all fall back to white.
			if (!colour.equals("none") && colour.matches("^[0-9a-fA-F]{6}$")) {
				return Integer.parseInt(colour, 16) & 0xFFFFFF;
			}
		}

		return 0xFFFFFF;
	}

	@Override
	public HashMap<String, String> provideRankNamesForConnectedPlayers() {
		HashMap<String, String> rankNames = new HashMap<String, String>();
		for (Player player : Bukkit.getServer().getOnlinePlayers()) {
			String rankName = provideRankNameFor(player);
			// Players without a rank name are left out, so the map holds only ranked players,
			// keyed by player name.
			if (rankName.length() > 0) {
				rankNames.put(player.getName(), rankName);
			}
		}
		return rankNames;
	}

	@Override
	public HashMap<String, Integer> provideRankColoursForConnectedPlayers() {
		HashMap<String, Integer> rankColours = new HashMap<String, Integer>();
		for ( Player player : Bukkit.getServer().getOnlinePlayers() ) {
			int colour = provideRankColourFor(player);
			// White doubles as the default, so a player explicitly coloured FFFFFF is left out
			// just like one with no colour.
			if (colour != 0xFFFFFF) {
				rankColours.put(player.getName(), colour);
			}
		}
		return rankColours;
	}
}
