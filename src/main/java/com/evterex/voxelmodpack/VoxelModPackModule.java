package com.evterex.voxelmodpack;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.event.Listener;

/**
 * One part of the plug-in. VoxelModPackPlugin calls each module in its list order.
 */
public interface VoxelModPackModule extends Listener {

    void init(VoxelModPackPlugin plugin);

    void onEnable(VoxelModPackPlugin plugin);

    void onDisable(VoxelModPackPlugin plugin);

    /**
     * Returns true when this module took the command.
     */
    boolean onCommand(CommandSender sender, Command command, String label, String[] args);
}
