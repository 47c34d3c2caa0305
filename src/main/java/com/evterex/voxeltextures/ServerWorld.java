package com.evterex.voxeltextures;

import com.evterex.common.voxeltextures.struct.ClientWorld;

import org.bukkit.World;

/**
 * A ClientWorld paired with the loaded Bukkit world whose hashed seed equals this world's seed.
 */
public class ServerWorld extends ClientWorld {

	/**
	 * Stores a reference to the actual Bukkit or CraftBukkit World associated with this
	 */
	private World world;

	/**
	 * Default constructor
	 */
	public ServerWorld() {
	}

	/**
	 * Constructor with seed, name, and dimension ID
	 */
	public ServerWorld(String name, String seed, int dimID) {
		super(name, seed, dimID);
		updateBukkitWorldReference();
	}

	/**
	 * Updates the reference to the Bukkit World object associated with this ServerWorld
	 * by iterating through Server.getWorlds() and searching for one that matches this world's
	 * hashed seed.
	 */
	protected void updateBukkitWorldReference() {
		try {
			// Any failure leaves the previous reference in place. The no-argument constructor
			// never looks one up, so getBukkitWorld returns null for it.
			this.world = VoxelTexturesListener.getWorldFromHash(this.getSeed());
		} catch(Exception e) { /*do nothing*/ }
	}

	/**
	 * Sets the hashed seed of this ServerWorld
	 */
	@Override
	public void setSeed(String seed) {
		super.setSeed(seed);
		// Keeps the Bukkit reference in step with every change of seed.
		updateBukkitWorldReference();
	}

	/**
	 * Returns the CraftBukkit World associated with this, or null if it wasn't found.
	 */
	public World getBukkitWorld() {
		return this.world;
	}
}
