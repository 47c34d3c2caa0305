/*
 * Runs the texture-region module inside VoxelModPackPlugin. It reads regions.xml into a string,
 * sends that text to clients as VTREGN packets, and tells each player a salted MD5 hash of their
 * world's seed via VTHASH on join and on world change. init must run before onEnable, because
 * onEnable builds the file path from the data folder. onEnable then sets the salt and the enabled
 * flag, registers events, loads the XML and starts a ServerRegionManager with this object as its
 * save listener. Seed hashes are cached statically and reached through getHash and
 * getWorldFromHash, which ServerRegionManager and ServerWorld call to match worlds.
 */
package com.evterex.voxeltextures;

import com.evterex.common.voxeltextures.interfaces.IRegionSaveListener;
import com.evterex.voxelmodpack.VoxelModPackModule;
import com.evterex.voxelmodpack.VoxelModPackPlugin;
import com.evterex.voxelpacket.common.VoxelMessage;
import com.evterex.voxelpacket.common.interfaces.IVoxelMessagePublisher;
import com.evterex.voxelpacket.common.interfaces.IVoxelMessageSubscriber;
import com.evterex.voxelpacket.server.VoxelPacketServer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.player.PlayerChangedWorldEvent;
import org.bukkit.event.player.PlayerJoinEvent;

public class VoxelTexturesListener implements VoxelModPackModule, IVoxelMessageSubscriber, IRegionSaveListener {
	private static final boolean ENABLE_REGION_MANAGER = true;

	/**
	 * Static and shared by all hashing. It is set in the constructor, so getHash relies on at
	 * least one instance having been built first.
	 */
	private static MessageDigest md5;
	private static boolean enabled;

	/**
	 * Prefixed to the seed before hashing, so the same seed gives a different hash under a
	 * different salt.
	 */
	private static String salt = "";
	/**
	 * Cache from seed to its 32-digit hex hash, filled lazily by getHash.
	 */
	private static HashMap<Long, String> hashes = new HashMap<Long, String>();

	private Logger log;
	private File dataFolder;
	private File xmlFile;
	/**
	 * The raw regions.xml text sent to clients. While it is empty, nothing is sent.
	 */
	private String regions;
	private ServerRegionManager regionManager;

	/* CONSTRUCTOR */
	public VoxelTexturesListener() {
		try {
			md5 = MessageDigest.getInstance("MD5");
		} catch(NoSuchAlgorithmException e) {
		}

		this.xmlFile = new File("regions.xml"); // Will get overwritten in onEnable()
		this.regions = "";
	}

	/* HASH METHODS */
	public static String getHash(long seed) throws UnsupportedEncodingException {
		if (!hashes.containsKey(seed)) {
			byte[] bytesOfMessage = (salt + String.valueOf(seed)).getBytes("UTF-8");
			byte[] result = md5.digest(bytesOfMessage);
			// Signum 1 reads the 16 digest bytes as non-negative. Because toString(16) drops
			// leading zeros, the loop pads back to 32 digits; e.g. a digest starting with byte
			// 0x0A gives 31 digits starting "a", padded to "0a...".
			BigInteger bigInt = new BigInteger(1,result);
			String hash = bigInt.toString(16);
			while(hash.length() < 32) {
				hash = "0" + hash;
			}
			hashes.put(seed, hash);
		}
		return hashes.get(seed);
	}

	public static World getWorldFromHash(String hashedSeed) throws UnsupportedEncodingException {
		for (World w : Bukkit.getServer().getWorlds()) {
			// Both sides are lowercased, so a hash given in upper case still matches. The method
			// returns the first loaded world whose seed hash is equal, or null.
			if (getHash(w.getSeed()).toLowerCase().equals(hashedSeed.toLowerCase()))
				return w;
		}
		return null;
	}

	/* MAIN METHODS */

	public static boolean isVoxelTexturesEnabled() {
		return enabled;
	}

	@Override
	public void init(VoxelModPackPlugin instance) {
		this.log = instance.getLogger();
		this.dataFolder = instance.getDataFolder();
	}

	@Override
	public void onEnable(VoxelModPackPlugin instance) {

		this.xmlFile = new File(this.dataFolder, "regions.xml");
		// The flag is static and defaults to true when the option is unset.
		enabled = instance.getConfigOption("voxeltextures.enabled", true);
		VoxelTexturesListener.salt = instance.getConfigOption("voxeltextures.salt", "");
		// When no salt is configured, a fresh one is generated and written back to the config, so
		// later starts reuse it and the hashes stay stable.
		if (VoxelTexturesListener.salt.equals("")) {
			VoxelTexturesListener.salt = VoxelTexturesListener.generateSalt();
			instance.setConfigOption("voxeltextures.salt", VoxelTexturesListener.salt);
		}

		// Events are registered even when the module is disabled; each handler then returns early.
		instance.getServer().getPluginManager().registerEvents(this, instance);

		if (enabled) {
			this.loadXml();

			if (ENABLE_REGION_MANAGER) {
				this.regionManager = new ServerRegionManager(this, this.dataFolder, this.log);
				// Registered before load, so onSaveXml replaces the regions text whenever the
				// manager reports a save.
				this.regionManager.registerSaveListener(this);
				this.regionManager.load();
			}

			this.log.info("VoxelTextures functions are ENABLED");
			VoxelPacketServer.getInstance().subscribe(this, "VTGET").subscribe(this, "VTREFR");
		}
		return;
	}

	@Override
	public void onDisable(VoxelModPackPlugin instance) {
		// Shutting the manager down also unsubscribes its region listener. Dropping the reference
		// means a later onEnable builds a new manager.
		if (this.regionManager != null) {
			this.regionManager.shutdown();
			this.regionManager = null;
		}

		if (enabled) {
			try {
				VoxelPacketServer.getInstance().unsubscribe(this, "VTGET").unsubscribe(this, "VTREFR");
			} catch (IllegalStateException ex) {
				;
			}
		}
	}

	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] args) {
		if (!enabled) {
			return false;
		}

		// Ops pass this check even without the permission node.
		if (sender.hasPermission("voxeltextures.admin") || sender.isOp()) {
			if (cmd.getName().equalsIgnoreCase("vthash")) {
				try {
					// The cast assumes the sender is a player. A console sender throws here, and the
					// command fails so that the server shows its usage.
					sender.sendMessage(String.format(ChatColor.AQUA + "VoxelModPackPlugin:" + ChatColor.GREEN + " World hash =" + ChatColor.GOLD + " %s",getHash(((Player) sender).getWorld().getSeed())));
				} catch(Exception ex) { return false; }
				return true;
			} else if (cmd.getName().equalsIgnoreCase("vtreload")) {
				// On success the manager is reloaded from disk and every known subscriber gets the
				// new text. On failure loadXml has already left regions empty.
				if (loadXml()) {
					if (this.regionManager != null) {
						this.regionManager.load();
					}
					sender.sendMessage(ChatColor.AQUA + "VoxelModPackPlugin:" + ChatColor.GREEN + " Reloaded VoxelTextures" + ChatColor.GOLD + " regions.xml" + ChatColor.GREEN + " successfully");
					this.sendUpdate();
				} else {
					sender.sendMessage(ChatColor.AQUA + "VoxelModPackPlugin:" + ChatColor.RED + " Failed to reload" + ChatColor.GOLD + " regions.xml");
				}
				return true;
			}
		}

		return false;
	}

	/**
	 * VoxelPacket handler for region requests and refreshes
	 */
	@Override
	public void receiveMessage(IVoxelMessagePublisher origin, VoxelMessage message) {
		if (!enabled || message.getSender() == null) {
			return;
		}

		// Any sender may request VTGET for themselves.
		if (message.hasShortCode("VTGET") && this.regions.length() > 0) {
			this.sendUpdate(message.getSender());
		}

		// VTREFR resends the regions to all known subscribers
		Player player = message.getSender();
		// Only admins may trigger a broadcast to all known subscribers.
		if (message.hasShortCode("VTREFR") && player != null && player.hasPermission("voxeltextures.admin")) {
			this.sendUpdate();
		}

		return;
	}

	/**
	 * Sends a VoxelPacket update with the full regions dataset
	 */
	public void sendUpdate() {
		if (this.regions.length() > 0) {
			try {
				VoxelPacketServer.getInstance().sendMessageToKnownSubscribers("VTREGN", this.regions, null);
			} catch (Exception ex) {
			}
		}
	}

	/**
	 * Sends a VoxelPacket update with the full regions dataset only to a specific player
	 */
	public void sendUpdate(Player player) {
		if (this.regions.length() > 0) {
			try {
				VoxelPacketServer.getInstance().sendMessageTo(player, "VTREGN", this.regions, null );
			} catch (Exception ex) {
			}
		}
	}

	@Override
	public void receiveMessageClassCastFailure(IVoxelMessagePublisher publisher, VoxelMessage message, ClassCastException ccx) {
		// data format errors are ignored
	}

	// Sends the hashed seed of the new world to the player
	@EventHandler(priority=EventPriority.HIGHEST)
	public void onPlayerChangedWorld(PlayerChangedWorldEvent event) {
		if (!enabled) {
			return;
		}

		Player player = event.getPlayer();
		try {
			// The player receives the hash of the world just entered, not its seed. Send failures
			// are ignored.
			VoxelPacketServer.getInstance().sendMessageTo(player, "VTHASH", getHash(player.getWorld().getSeed()), null);
		} catch(Exception ex) { }
	}

	@EventHandler(priority=EventPriority.HIGHEST)
    public void onPlayerJoin(PlayerJoinEvent event) {
		if (!enabled) {
			return;
		}

		Player player = event.getPlayer();
		try {
			VoxelPacketServer.getInstance().sendMessageTo(player, "VTHASH", getHash(player.getWorld().getSeed()), null);

			if (player.hasPermission("voxeltextures.admin")) {
				// VTADMI carries no payload and is sent only to players holding
				// voxeltextures.admin.
				VoxelPacketServer.getInstance().sendMessageTo(player, "VTADMI", null, null);
			}
		} catch(Exception ex) { }
    }

	@Override
	public void onSaveXml(String regions) {
		// Replaces the text sent to clients with the manager's saved XML, so later VTREGN packets
		// carry it.
		this.regions = regions;
	}

	public void onSave() {

	}

	private boolean loadXml() {
		if (this.xmlFile.exists()) {
			try {
				BufferedReader br = new BufferedReader(new FileReader(xmlFile));
				String lineToSend;
				StringBuffer sb = new StringBuffer();

				while ((lineToSend = br.readLine()) != null) {
					// Each line is re-terminated with '\n', so CRLF files arrive with LF endings
					// and a non-empty file's text ends in a newline. An empty file yields an empty
					// string with a true result, and then nothing is sent.
					sb.append(lineToSend).append('\n');
				}
				br.close();

				this.regions = sb.toString();
				return true;
			} catch (Exception ex) {
				this.regions = "";
				return false;
			}
		} else {
			this.regions = "";
			return false;
		}
	}

	private static String generateSalt() {
		SecureRandom random = new SecureRandom();
		int digits = 5;
		String generated = "";
		
	    for (int i = 0; i < digits; ++i) {
	    	// nextInt(9)+1 yields 1 to 9, so the salt is five nonzero digits, e.g. "48213". It is
	    	// never empty, so onEnable does not regenerate it on the next start.
	    	generated += String.valueOf(random.nextInt(9)+1);
	    }
	    return generated;
	}
}
