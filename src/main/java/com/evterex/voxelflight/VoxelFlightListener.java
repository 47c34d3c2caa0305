/*
 * Handles the NOCLIP feature and fall-damage exemptions for players holding the noclip or fly
 * permissions. onEnable installs the packet adapter, whose handlers forward to handleFlyingPacket
 * and handleStoppedFlying. It then registers the event handlers and subscribes to NOCLIP messages.
 * A NOCLIP message sets the player handle's Y field. While Y is true, flying packets go to a
 * per-player VoxelFlightPlayerConnection and suffocation damage is cancelled. Players marked by
 * handleStoppedFlying skip their next fall damage, and quitting drops both per-player entries.
 */
package com.evterex.voxelflight;

import com.evterex.voxelmodpack.VoxelModPackModule;
import com.evterex.voxelmodpack.VoxelModPackPlugin;
import com.evterex.voxelpacket.common.VoxelMessage;
import com.evterex.voxelpacket.common.interfaces.IVoxelMessagePublisher;
import com.evterex.voxelpacket.common.interfaces.IVoxelMessageSubscriber;
import com.evterex.voxelpacket.server.VoxelPacketServer;

import java.util.HashSet;
import java.util.Hashtable;
import java.util.Set;
import java.util.logging.Logger;

import net.minecraft.server.v1_7_R1.PacketPlayInAbilities;
import net.minecraft.server.v1_7_R1.PacketPlayInFlying;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.craftbukkit.v1_7_R1.entity.CraftPlayer;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public class VoxelFlightListener implements VoxelModPackModule, IVoxelMessageSubscriber {

    private Logger log;
    private boolean enabled;
    /**
     * Holds one connection per player, created by the first flying packet that arrives while the
     * player qualifies and removed on quit.
     */
    private Hashtable<Player, VoxelFlightPlayerConnection> playerConnections = new Hashtable<Player, VoxelFlightPlayerConnection>();
    /**
     * Holds players whose next fall damage is cancelled. handleStoppedFlying adds them; they are
     * removed on that damage, on a qualifying ground packet, or on quit.
     */
    private Set<Player> stoppedFlyingPlayers = new HashSet<Player>();
    private VoxelFlightPacketAdapterPacket packetAdapter;

    @Override
    public void init(VoxelModPackPlugin plugin) {
        log = plugin.getLogger();
    }

    @Override
    public void onEnable(VoxelModPackPlugin plugin) {
        enabled = plugin.getConfigOption("voxelflight.enabled", true);

        if (enabled) {
            packetAdapter = new VoxelFlightPacketAdapterPacket(plugin, this);
            packetAdapter.onEnable();
            plugin.getServer().getPluginManager().registerEvents(this, plugin);
            log.info("VoxelFlight functions are ENABLED");
            VoxelPacketServer.getInstance().subscribe(this, "NOCLIP");
        }
    }

    @Override
    public void onDisable(VoxelModPackPlugin plugin) {
        if (packetAdapter != null) {
            packetAdapter.onDisable();
            packetAdapter = null;
        }
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        return false;
    }

    public synchronized boolean handleFlyingPacket(CraftPlayer player, PacketPlayInFlying packet) {
        // To qualify, the feature must be on, the handle's Y field must be true, and the player
        // must hold one of the two noclip permissions.
        if (enabled && player.getHandle().Y && (player.hasPermission("zombes.noclip") || player.hasPermission("voxelflight.noclip"))) {
            if (!playerConnections.containsKey(player)) {
                playerConnections.put(player, new VoxelFlightPlayerConnection(player));
                // The first qualifying packet only creates the connection and returns false. Later
                // packets are passed to that connection and return true.
                return false;
            }

            playerConnections.get(player).handlePacketPlayInFlying(packet);
            return true;
        } else if (packet.i()) {
            if (player.getHandle().onGround) {
                stoppedFlyingPlayers.remove(player);
            }
        }

        return false;
    }

    public synchronized void handleStoppedFlying(CraftPlayer player, PacketPlayInAbilities packet) {
        // Only players with voxelflight.fly are marked for the fall-damage exemption.
        if (player.hasPermission("voxelflight.fly")) {
            stoppedFlyingPlayers.add(player);
        }
    }

    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent event) {
        Player player = event.getPlayer();
        if (player.hasPermission("zombes.noclip") || player.hasPermission("voxelflight.noclip")) {
            try {
                VoxelPacketServer.getInstance().sendMessageTo(player, "NOCLIP", true, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @EventHandler
    public void onEntityDamage(EntityDamageEvent event) {
        Entity entity = event.getEntity();

        if (entity != null) {
            if (event.getCause() == EntityDamageEvent.DamageCause.SUFFOCATION && entity instanceof CraftPlayer && ((CraftPlayer) entity).getHandle().Y) {
                event.setCancelled(true);
            }

            // The exemption covers a single fall: it is removed as soon as one fall damage event
            // is cancelled.
            if (event.getCause() == EntityDamageEvent.DamageCause.FALL && stoppedFlyingPlayers.contains(entity)) {
                event.setCancelled(true);
                stoppedFlyingPlayers.remove(entity);
            }
        }
    }

    @EventHandler(priority = EventPriority.HIGHEST)
    public void onPlayerLeave(PlayerQuitEvent event) {
        playerConnections.remove(event.getPlayer());
        stoppedFlyingPlayers.remove(event.getPlayer());
    }

    @Override
    public void receiveMessage(IVoxelMessagePublisher publisher, VoxelMessage message) {
        CraftPlayer player = (CraftPlayer) message.getSender();
        // The player needs both a noclip permission and the NOCLIP short code. The payload is cast
        // to Boolean and stored in the handle's Y field.
        if ((player.hasPermission("zombes.noclip") || player.hasPermission("voxelflight.noclip")) && message.hasShortCode("NOCLIP")) {
            player.getHandle().Y = (Boolean) message.data();
        }
    }

    @Override
    public void receiveMessageClassCastFailure(IVoxelMessagePublisher publisher, VoxelMessage message, ClassCastException e) {
    }

}
