// Stand-in for Minecraft (not served here): the client's typed commands for servers: connect, tab, chat, leave.
package net.minecraft.client.main;

import java.io.PrintStream;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientConnections;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.client.player.RemotePlayer;
import net.minecraft.network.chat.Component;

public final class NetworkCommands {
    private NetworkCommands() {}

    public static boolean run(Minecraft mc, String[] words, PrintStream out) {
        switch (words[0]) {
            case "connect" -> {
                if (mc.getConnection() != null) {
                    out.println("Already connected; leave first");
                    return true;
                }
                String address = words.length > 1 ? words[1] : "";
                int colon = address.lastIndexOf(':');
                String host = colon < 0 ? address : address.substring(0, colon);
                int port = colon < 0 ? 25565 : Integer.parseInt(address.substring(colon + 1));
                ClientConnections.connect(mc, host.isEmpty() ? "127.0.0.1" : host, port);
                out.println("Connecting to " + host + ":" + port);
            }
            case "tab" -> {
                ClientPacketListener connection = mc.getConnection();
                if (connection == null) {
                    out.println("Not in a world");
                    return true;
                }
                // Each entry: the name the client shows for that player (the entity's name), then the skin of its player info.
                for (PlayerInfo info : connection.getOnlinePlayers()) {
                    RemotePlayer player = connection.getLevel().getPlayer(info.getProfile().id());
                    Component name = player != null ? player.getName() : Component.literal(info.getProfile().name());
                    out.println(name.getString() + " | skin " + info.getSkin());
                }
            }
            case "chat" -> ClientConnections.CHAT.forEach(message -> out.println(message.getString()));
            case "leave" -> {
                mc.disconnectFromWorld(ClientLevel.DEFAULT_QUIT_MESSAGE);
                out.println(mc.getConnection() == null ? "Left the world" : "Leaving: waiting for the server to save");
            }
            default -> {
                return false;
            }
        }
        return true;
    }
}
