/* Stand-in for the server (CraftBukkit): a console start, not the real server. */
package org.bukkit.craftbukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.craftbukkit.v1_7_R1.CraftServer;
import org.bukkit.craftbukkit.v1_7_R1.entity.CraftPlayer;
import org.bukkit.entity.Player;

/**
 * Loads one plug-in into the stand-in server and reads console lines:
 * <pre>
 * join NAME [op] [PERMISSION ...]   a player joins; its client listens on the plug-ins' channels
 * quit NAME
 * /COMMAND [ARGS]                   a command as the console
 * NAME /COMMAND [ARGS]              a command as that player
 * stop                              disables the plug-in and ends
 * </pre>
 * After each line it prints what each player received.
 */
public class Main {
    public static void main(String[] args) throws Exception {
        System.setProperty("java.util.logging.SimpleFormatter.format", "[%3$s] %4$s: %5$s%6$s%n");
        if (args.length < 1) {
            System.err.println("Usage: Main PLUGIN_JAR [PLUGINS_FOLDER]");
            System.exit(2);
        }
        CraftServer server = new CraftServer();
        server.createWorld(1234567890L);
        server.loadPlugin(new File(args[0]), new File(args.length > 1 ? args[1] : "plugins"));
        server.enablePlugins();

        Map<CraftPlayer, int[]> printed = new HashMap<CraftPlayer, int[]>();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = in.readLine()) != null && !line.trim().equals("stop")) {
            String[] words = line.trim().split("\\s+");
            if (words[0].equals("join") && words.length > 1) {
                boolean op = words.length > 2 && words[2].equals("op");
                printed.put(server.join(words[1], op, server.getMessenger().getOutgoingChannels(), Arrays.copyOfRange(words, op ? 3 : 2, words.length)), new int[2]);
            } else if (words[0].equals("quit") && words.length > 1) {
                server.quit(words[1]);
            } else if (words[0].startsWith("/")) {
                server.dispatchCommand(server.getConsoleSender(), line);
            } else if (words.length > 1 && words[1].startsWith("/") && server.getPlayer(words[0]) != null) {
                server.dispatchCommand(server.getPlayer(words[0]), line.trim().substring(words[0].length()));
            } else if (!words[0].isEmpty()) {
                System.out.println("Lines: join NAME [op] [PERMISSION ...] | quit NAME | /COMMAND | NAME /COMMAND | stop");
            }
            for (Player online : Bukkit.getServer().getOnlinePlayers()) {
                CraftPlayer player = (CraftPlayer) online;
                int[] counts = printed.get(player);
                List<String> chat = player.getChatLines();
                for (; counts[0] < chat.size(); counts[0]++) {
                    System.out.println(player.getName() + " <- chat: " + chat.get(counts[0]));
                }
                List<CraftPlayer.PluginMessage> messages = player.getPluginMessages();
                for (; counts[1] < messages.size(); counts[1]++) {
                    System.out.println(player.getName() + " <- plugin message on " + messages.get(counts[1]).channel + ", " + messages.get(counts[1]).data.length + " bytes");
                }
            }
        }
        server.disablePlugins();
    }
}
