/*
 * Runs eight feature modules as one Bukkit plugin, passing each lifecycle call to them in list
 * order. onLoad builds the list and calls init on each. The last module implementing
 * IRegionDisplay becomes the handler that addRegion and destroyRegion delegate to. onEnable and
 * onDisable call every module and then save the config, so values written back by getConfigOption
 * or setConfigOption reach disk. onCommand offers each command to the modules in order until one
 * returns true.
 */
package com.evterex.voxelmodpack;

import com.evterex.hdskins.HDSkinsListener;
import com.evterex.voxelboards.VoxelBoardsListener;
import com.evterex.voxelflight.VoxelFlightListener;
import com.evterex.voxelget.VoxelGetListener;
import com.evterex.voxelpacket.server.VoxelPacketListener;
import com.evterex.voxelplayer.VoxelPlayerListener;
import com.evterex.voxeltextures.VoxelTexturesListener;
import com.evterex.voxelvis.VoxelVisListener;
import com.evterex.voxelvis.api.IRegion;
import com.evterex.voxelvis.api.IRegionDisplay;

import java.util.LinkedList;
import java.util.List;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class VoxelModPackPlugin extends JavaPlugin implements IRegionDisplay, Listener {

    private List<VoxelModPackModule> modules = new LinkedList<VoxelModPackModule>();
    private IRegionDisplay regionDisplayHandler;

    @Override
    public void onLoad() {
        // This list order is the order of init, onEnable, onDisable and command handling.
        this.modules.add(new VoxelPacketListener());
        this.modules.add(new VoxelPlayerListener());
        this.modules.add(new VoxelTexturesListener());
        this.modules.add(new VoxelBoardsListener());
        this.modules.add(new VoxelFlightListener());
        this.modules.add(new VoxelGetListener());
        this.modules.add(new VoxelVisListener());
        this.modules.add(new HDSkinsListener());

        for (VoxelModPackModule listener : this.modules) {
            listener.init(this);
            // A later implementing module replaces an earlier one as handler.
            if (listener instanceof IRegionDisplay) {
                this.regionDisplayHandler = (IRegionDisplay) listener;
            }
        }
    }

    @Override
    public void onEnable() {
        for (VoxelModPackModule listener : this.modules) {
            listener.onEnable(this);
        }

        // Persists defaults that modules' getConfigOption calls have just written into the
        // in-memory config.
        this.saveConfig();
    }

    @Override
    public void onDisable() {
        for (VoxelModPackModule listener : this.modules) {
            listener.onDisable(this);
        }

        this.saveConfig();
        // After this, addRegion returns null and destroyRegion does nothing until onLoad runs
        // again.
        this.modules.clear();
        this.regionDisplayHandler = null;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] args) {
        for (VoxelModPackModule listener : this.modules) {
            if (listener.onCommand(sender, cmd, commandLabel, args)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Writes the value back so a missing node is saved with its default, e.g. an absent
     * "voxelget.enabled" is stored as true.
     */
    public boolean getConfigOption(String node, boolean defaultValue) {
        boolean value = this.getConfig().getBoolean(node, defaultValue);
        this.getConfig().set(node, value);
        return value;
    }

    public String getConfigOption(String node, String defaultValue) {
        String value = this.getConfig().getString(node, defaultValue);
        this.getConfig().set(node, value);
        return value;
    }

    public void setConfigOption(String node, boolean value) {
        this.getConfig().set(node, value);
    }

    /**
     * Changes only the in-memory config; it reaches disk on the next saveConfig in onEnable or
     * onDisable.
     */
    public void setConfigOption(String node, String value) {
        this.getConfig().set(node, value);
    }

    @Override
    public IRegion addRegion(Player forPlayer) {
        return this.regionDisplayHandler != null ? this.regionDisplayHandler.addRegion(forPlayer) : null;
    }

    @Override
    public void destroyRegion(IRegion region) {
        if (this.regionDisplayHandler != null) {
            this.regionDisplayHandler.destroyRegion(region);
        }
    }
}
