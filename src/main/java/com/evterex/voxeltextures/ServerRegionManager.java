package com.evterex.voxeltextures;

import com.evterex.common.voxeltextures.RegionManager;
import com.evterex.common.voxeltextures.struct.ClientWorld;
import com.evterex.common.voxeltextures.struct.Region3D;
import com.evterex.common.voxeltextures.struct.TexturePackInfo;
import com.evterex.common.voxeltextures.struct.TexturePackRegionMapping;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.logging.Logger;
import java.util.regex.Pattern;

import org.bukkit.entity.Player;

/**
 * Server-side RegionManager. Pack and world names are lowercased and checked with
 * checkValidEntryName before they are stored. The name pattern needs a letter or digit first,
 * followed by letters, digits, '_' or '-'. For example, "my-pack_2" is valid, while "_x" and ""
 * are not.
 */
public class ServerRegionManager extends RegionManager {

	private VoxelTexturesListener parent;
	private ServerRegionListener regionListener;
	private final Logger log;

	/* REGEX FOR NAME VALIDATION */
	private static Pattern validNamePattern = Pattern.compile("^[a-z0-9][a-z0-9_\\-]*$", Pattern.CASE_INSENSITIVE);


	/**
	 * ServerRegionManager constructor
	 * @param parent
	 * @param regionsDir
	 * @param logger
	 */
	public ServerRegionManager(VoxelTexturesListener parent, File regionsDir, Logger logger) {
		this.parent = parent;
		this.regionsDir = regionsDir;
		this.log = logger;
		// regions.xml lives inside regionsDir.
		this.regionsFile = new File(regionsDir, "regions.xml");
		// Constructing the manager subscribes to packets, so shutdown() must be called to
		// unsubscribe.
		this.regionListener = new ServerRegionListener(this, logger);
	}

	/**
	 * Destructor unsubscribes from VoxelPackets
	 */
	public void shutdown() {
		this.regionListener.shutdown();
	}

	@Override
	public void save() {
		super.save();
		if (this.parent != null) {
			this.parent.onSave();
		}
	}

	public void sendUpdate(Player player) {
		this.parent.sendUpdate(player);
	}


	/**
	 * Creates a new TexturePackInfo with a given name and URL, returns it in a TexturePackInfo object
	 */
	public TexturePackInfo addPack(String name, String url) {
		// Lowercasing before the lookup makes "Pack" and "pack" collide. Returns null if the name
		// is taken or invalid.
		name = name.toLowerCase();
		if (!texturePacks.containsKey(name) && checkValidEntryName(name)) {
			TexturePackInfo pack = new TexturePackInfo(name, url, "");
			texturePacks.put(name, pack);
			return pack;
		} else {
			return null;
		}
	}

	/**
	 * Renames a TexturePackInfo given an old name and a new name
	 */
	public boolean renamePack(String oldName, String newName) {
		// Both names are lowercased: newName here, oldName by getPack and before the removal.
		newName = newName.toLowerCase();
		TexturePackInfo pack = this.getPack(oldName);
		if (pack != null && !texturePacks.containsKey(newName) && checkValidEntryName(newName)) {
			texturePacks.remove(oldName.toLowerCase());
			texturePacks.put(newName, pack);
			pack.setName(newName);
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Deletes a TexturePackInfo from the master texturePacks List by name
	 */
	public boolean deletePack(String name) {
		TexturePackInfo pack = getPack(name);
		if (pack != null) {
			// Mappings that used this pack stay in place with no pack, rather than being removed.
			for (TexturePackRegionMapping map : regionMappings) {
				if (map.getTexturePack() == pack) {
					map.setTexturePack(null);
				}
			}
			texturePacks.remove(name.toLowerCase());
			return true;
		}
		return false;
	}

	/**
	 * Creates a new world with the given name and seed and returns it
	 */
	public ClientWorld addWorld(String name, String seed) {
		name = name.toLowerCase();
		if (!worlds.containsKey(name) && checkValidEntryName(name)) {
			// createWorld is the overridden version below, so the stored world is a ServerWorld.
			ClientWorld world = createWorld(name, seed, ClientWorld.ALL_DIMENSIONS);
			worlds.put(name, world);
			return world;
		} else {
			return null;
		}
	}

	/**
	 * Renames a world given its old name to its new name
	 */
	public boolean renameWorld(String oldName, String newName) {
		newName = newName.toLowerCase();
		ClientWorld world = this.getWorld(oldName);
		if (world != null && checkValidEntryName(newName) && !worlds.containsKey(newName)) {
			worlds.remove(oldName.toLowerCase());
			worlds.put(newName, world);
			world.setName(newName);
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Deletes a world from the worlds List by name
	 */
	public boolean deleteWorld(String name) {
		ClientWorld world = getWorld(name);
		if (world != null) {
			// Regions in the deleted world are moved to a blank ServerWorld, which has no Bukkit
			// world.
			for (TexturePackRegionMapping map : regionMappings) {
				if (map.getRegion().getWorld() == world) {
					map.getRegion().setWorld(new ServerWorld());
				}
			}
			worlds.remove(name.toLowerCase());
			return true;
		}
		return false;
	}

	/**
	 * Creates a new RegionMapping, returns it
	 */
	public TexturePackRegionMapping addRegionMapping(String name, Region3D region) {
		name = name.toLowerCase();
		// Returns null if a mapping with this name exists or the name is invalid.
		if (getRegionMapping(name) == null && checkValidEntryName(name))  {
			TexturePackRegionMapping mapping = new TexturePackRegionMapping(name, region, this);
			regionMappings.add(mapping);
			return mapping;
		}
		return null;
	}

	/**
	 * Renames a RegionMapping
	 */
	public boolean renameRegionMapping(String oldName, String newName) {
		TexturePackRegionMapping map = getRegionMapping(oldName);
		TexturePackRegionMapping newMap = getRegionMapping(newName);
		// Fails if the old mapping is missing, the new name is already taken, or the new name is
		// invalid.
		if (map != null && newMap == null && checkValidEntryName(newName)) {
			map.setName(newName);
			return true;
		}
		return false;
	}

	/**
	 * Deletes a RegionMapping by name from the regionMappings List
	 */
	public boolean deleteRegionMapping(String name) {
		TexturePackRegionMapping map = getRegionMapping(name);
		if (map != null) {
			regionMappings.remove(map);
			return true;
		}
		return false;
	}

	// Checks if a given name is valid as the name of something new, obeys regex
	public static boolean checkValidEntryName(String name) {
		// matches() must cover the whole string. An empty name fails because the first character
		// is required.
		return validNamePattern.matcher(name).matches();
	}

	/**
	 * Returns a ServerWorld instead of a plain ClientWorld
	 */
	@Override
	public ClientWorld createWorld(String name, String seed, int dim) {
		ServerWorld world = new ServerWorld(name, seed, dim);
		// A missing Bukkit world is only logged. The ServerWorld is still returned and used.
		if (world.getBukkitWorld() == null) {
			logMessage("Warning, no world was found matching seed: " + world.getSeed());
		}
		return world;
	}

	@Override
	protected void logMessage(String message) {
		logInfo(message);
	}

	protected void logInfo(String line) {
		this.log.info("VoxelTextures: " + line);
	}

	protected void logFine(String line) {
		this.log.fine("VoxelTextures: " + line);
	}

	@Override
	public void playSoundFX(String soundName, float volume, float pitch) {
	}

	@Override
	public String hashRawSeed(String rawSeed) {
		try {
			// Numeric raw seeds are salted and hashed. For example, "12345" becomes a 32-character
			// hex string. Non-numeric or out-of-range seeds such as "abc" are returned unchanged.
			return VoxelTexturesListener.getHash(Long.parseLong(rawSeed));
		} catch(NumberFormatException | UnsupportedEncodingException e) { /*do nothing*/ }
		return rawSeed;
	}
}
