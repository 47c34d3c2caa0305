package com.evterex.voxelplayer;

import java.util.HashMap;

import org.bukkit.entity.Player;

/**
 * Tells a player's rank name and rank colour (0xRRGGBB).
 */
public interface IRankInformationProvider {

	String provideRankNameFor(Player player);

	int provideRankColourFor(Player player);

	HashMap<String, String> provideRankNamesForConnectedPlayers();

	HashMap<String, Integer> provideRankColoursForConnectedPlayers();
}
