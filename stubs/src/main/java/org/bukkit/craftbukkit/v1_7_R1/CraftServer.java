/* Stand-in for the server (CraftBukkit v1_7_R1): only what the plug-in calls, not the real server. */
package org.bukkit.craftbukkit.v1_7_R1;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.UnsafeValues;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.craftbukkit.v1_7_R1.entity.CraftPlayer;
import org.bukkit.craftbukkit.v1_7_R1.util.CraftMagicNumbers;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.event.player.PlayerChangedWorldEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.plugin.messaging.Messenger;

/**
 * The server: loads plug-ins from their plugin.yml, keeps worlds and players, fires events and
 * runs commands. A new server replaces the one Bukkit held.
 */
public class CraftServer implements Server {
    private final Logger logger = Logger.getLogger("Minecraft");
    private final PluginManager pluginManager = new PluginManager(logger);
    private final Messenger messenger = new Messenger();
    private final List<World> worlds = new ArrayList<World>();
    private final Map<String, CraftPlayer> players = new LinkedHashMap<String, CraftPlayer>();
    private final CommandSender console = new CommandSender() {
        @Override
        public String getName() {
            return "CONSOLE";
        }

        @Override
        public void sendMessage(String message) {
            logger.info(message);
        }

        @Override
        public boolean hasPermission(String permission) {
            return true;
        }

        @Override
        public boolean isOp() {
            return true;
        }
    };

    public CraftServer() {
        Bukkit.setServer(this);
    }

    @Override
    public PluginManager getPluginManager() {
        return pluginManager;
    }

    @Override
    public Messenger getMessenger() {
        return messenger;
    }

    @Override
    public UnsafeValues getUnsafe() {
        return CraftMagicNumbers.INSTANCE;
    }

    @Override
    public List<World> getWorlds() {
        return worlds;
    }

    public World createWorld(long seed) {
        World world = new World(seed);
        worlds.add(world);
        return world;
    }

    public CommandSender getConsoleSender() {
        return console;
    }

    /**
     * Loads the plug-in in a jar or class folder from its plugin.yml, with the data folder
     * pluginsFolder/NAME, and calls its onLoad.
     */
    public Plugin loadPlugin(File source, File pluginsFolder) throws IOException, ReflectiveOperationException {
        URLClassLoader loader = new URLClassLoader(new URL[] { source.toURI().toURL() }, getClass().getClassLoader());
        URL descriptionUrl = loader.findResource("plugin.yml");
        if (descriptionUrl == null) {
            throw new IOException("No plugin.yml in " + source);
        }
        PluginDescriptionFile description = new PluginDescriptionFile(descriptionUrl.openStream());
        JavaPlugin plugin = loader.loadClass(description.getMain()).asSubclass(JavaPlugin.class).getDeclaredConstructor().newInstance();
        plugin.initialize(this, description, new File(pluginsFolder, description.getName()));
        pluginManager.addPlugin(plugin);
        plugin.onLoad();
        return plugin;
    }

    public void enablePlugins() {
        for (Plugin plugin : pluginManager.getPlugins()) {
            pluginManager.enablePlugin(plugin);
        }
    }

    public void disablePlugins() {
        for (Plugin plugin : pluginManager.getPlugins()) {
            pluginManager.disablePlugin(plugin);
        }
    }

    @Override
    public Player[] getOnlinePlayers() {
        return players.values().toArray(new Player[players.size()]);
    }

    public CraftPlayer getPlayer(String name) {
        return players.get(name);
    }

    /**
     * A player joins the first world; its client listens on the given channels.
     */
    public CraftPlayer join(String name, boolean op, Set<String> clientChannels, String... permissions) {
        CraftPlayer player = new CraftPlayer(this, name, worlds.get(0), op, permissions);
        player.getListeningPluginChannels().addAll(clientChannels);
        players.put(name, player);
        pluginManager.callEvent(new PlayerJoinEvent(player));
        return player;
    }

    public void quit(String name) {
        // The player leaves the map before the quit event fires, so listeners no longer find it
        // through getPlayer or getOnlinePlayers, unlike CraftBukkit, which still lists the
        // quitting player during that event.
        CraftPlayer player = players.remove(name);
        if (player != null) {
            pluginManager.callEvent(new PlayerQuitEvent(player));
            player.setOnline(false);
        }
    }

    public void changeWorld(CraftPlayer player, World world) {
        player.setWorld(world);
        pluginManager.callEvent(new PlayerChangedWorldEvent(player));
    }

    /**
     * Fires the damage event. Returns whether the damage was done.
     */
    public boolean damage(Entity entity, DamageCause cause) {
        EntityDamageEvent event = new EntityDamageEvent(entity, cause);
        pluginManager.callEvent(event);
        return !event.isCancelled();
    }

    /**
     * A plugin message that came from the player's client.
     */
    public void receivePluginMessage(Player source, String channel, byte[] message) {
        messenger.dispatchIncomingMessage(source, channel, message);
    }

    /**
     * Runs a command line such as "/vthash" for the sender through the enabled plug-in whose
     * plugin.yml names the command. Returns false for an unknown command.
     */
    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        String[] parts = commandLine.trim().replaceFirst("^/", "").split("\\s+");
        String label = parts[0].toLowerCase();
        String[] args = Arrays.copyOfRange(parts, 1, parts.length);
        for (Plugin plugin : pluginManager.getPlugins()) {
            if (plugin.isEnabled() && plugin.getDescription().getCommands().contains(label)) {
                // Unlike Bukkit, the command's plugin.yml permission is not tested here, and a
                // false result from onCommand sends no usage message; any known command returns
                // true.
                plugin.onCommand(sender, new Command(label), label, args);
                return true;
            }
        }
        sender.sendMessage("Unknown command. Type \"/help\" for help.");
        return false;
    }
}
