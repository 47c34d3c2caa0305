package com.evterex.voxelmodpack;

import com.evterex.common.voxeltextures.ConvenientHashMap;
import com.evterex.voxelpacket.server.VoxelPacketServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.bukkit.World;
import org.bukkit.craftbukkit.v1_7_R1.CraftServer;
import org.bukkit.craftbukkit.v1_7_R1.entity.CraftPlayer;
import org.bukkit.entity.Player;
import org.junit.After;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

/**
 * Loads the built plug-in from its plugin.yml into the server stand-in, as the server does, and
 * talks to it as the players' clients would.
 */
public abstract class PluginTestCase {

    @Rule
    public TemporaryFolder pluginsFolder = new TemporaryFolder();

    protected CraftServer server;
    protected World world;
    protected VoxelModPackPlugin plugin;

    /**
     * Starts a server with one world (seed 1234) and the plug-in; config.yml gets the given
     * lines first when there are any.
     */
    protected void start(String... configLines) throws Exception {
        if (configLines.length > 0) {
            write("config.yml", String.join("\n", configLines));
        }
        server = new CraftServer();
        world = server.createWorld(1234L);
        plugin = (VoxelModPackPlugin) server.loadPlugin(new File("target/classes"), pluginsFolder.getRoot());
        server.enablePlugins();
    }

    protected void restart() throws Exception {
        server.disablePlugins();
        start();
    }

    @After
    public void stop() {
        if (server != null) {
            server.disablePlugins();
        }
    }

    protected File dataFile(String name) {
        return new File(pluginsFolder.getRoot(), "VoxelModPackPlugin/" + name);
    }

    protected void write(String name, String content) throws IOException {
        dataFile(name).getParentFile().mkdirs();
        Files.write(dataFile(name).toPath(), content.getBytes(StandardCharsets.UTF_8));
    }

    protected String read(String name) throws IOException {
        return new String(Files.readAllBytes(dataFile(name).toPath()), StandardCharsets.UTF_8);
    }

    /**
     * A player whose client runs the mod, so it listens on the VoxelPacket channel.
     */
    protected CraftPlayer join(String name, String... permissions) {
        return server.join(name, false, Collections.singleton(VoxelPacketServer.CHANNEL), permissions);
    }

    /**
     * The client sends a message: the short code, then the data, in one serialisation stream.
     */
    protected void send(Player from, String shortCode, Object data) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(bytes);
        out.writeObject(shortCode);
        out.writeObject(data);
        out.close();
        server.receivePluginMessage(from, VoxelPacketServer.CHANNEL, bytes.toByteArray());
    }

    protected static ConvenientHashMap map(String... keysAndValues) {
        ConvenientHashMap map = new ConvenientHashMap();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    /**
     * The short codes of the VoxelPacket messages the player received, in order.
     */
    protected static List<String> codes(CraftPlayer player) throws Exception {
        List<String> codes = new ArrayList<String>();
        for (Object[] message : messages(player)) {
            codes.add((String) message[0]);
        }
        return codes;
    }

    /**
     * The data of each message with that short code that the player received, in order.
     */
    protected static List<Object> received(CraftPlayer player, String shortCode) throws Exception {
        List<Object> data = new ArrayList<Object>();
        for (Object[] message : messages(player)) {
            if (message[0].equals(shortCode)) {
                data.add(message[1]);
            }
        }
        return data;
    }

    private static List<Object[]> messages(CraftPlayer player) throws Exception {
        List<Object[]> messages = new ArrayList<Object[]>();
        for (CraftPlayer.PluginMessage message : player.getPluginMessages()) {
            if (message.channel.equals(VoxelPacketServer.CHANNEL)) {
                ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(message.data));
                messages.add(new Object[] { in.readObject(), in.readObject() });
            }
        }
        return messages;
    }

    protected static Object field(Object object, String name) throws Exception {
        Field field = object.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(object);
    }
}
