/*
 * Contract for loading, saving and looking up worlds, packs and region mappings by name;
 * hashRawSeed turns a raw numeric seed into the stored hash.
 */
package com.evterex.common.voxeltextures.interfaces;

import com.evterex.common.voxeltextures.struct.ClientWorld;
import com.evterex.common.voxeltextures.struct.TexturePackInfo;
import com.evterex.common.voxeltextures.struct.TexturePackRegionMapping;

public interface IRegionManager
{
	void load();

	void save();

	TexturePackInfo getPack(String name);

	TexturePackRegionMapping getRegionMapping(String mappingName);

	ClientWorld getWorld(String worldName);

	ClientWorld createWorld(String name, String seed, int dimension);

	String hashRawSeed(String seed);
}
