// Stand-in for Minecraft (not served here): connects the client to a server (dedicated or integrated, always TCP) and ticks that connection.
package net.minecraft.client.multiplayer;

import com.mojang.authlib.GameProfile;

import java.io.IOException;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.fabricmc.fabric.api.client.networking.v1.ClientConfigurationNetworking;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.GenericMessageScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.Connection;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packets;

import org.jspecify.annotations.Nullable;

public final class ClientConnections {
    /** System messages received, oldest first (the `chat` command). */
    public static final List<Component> CHAT = new CopyOnWriteArrayList<>();
    private static @Nullable Connection current;
    /** Shown while joining; it ticks the joining connection only while it is the current screen, as the game's connect screen does. */
    private static @Nullable Screen connecting;
    private static boolean ticking;

    private ClientConnections() {}

    /** On the main thread: opens the connection and says hello; the rest follows as the server answers. */
    public static void connect(Minecraft minecraft, String host, int port) {
        if (!ticking) {
            minecraft.tickers.add(ClientConnections::tick);
            ticking = true;
        }
        CHAT.clear();
        connecting = new GenericMessageScreen(Component.literal("Connecting to the server..."));
        minecraft.gui.setScreen(connecting);
        try {
            Connection connection = new Connection(new Socket(host, port), true, minecraft);
            GameProfile profile = minecraft.getGameProfile();
            connection.start(new ClientConfigurationPacketListenerImpl(minecraft, connection, profile));
            current = connection;
            connection.send(new Packets.Hello(profile, ClientConfigurationNetworking.channels(), ClientPlayNetworking.channels()));
        } catch (IOException e) {
            minecraft.disconnectFromWorld(Component.literal(e.toString()));
            minecraft.gui.setScreen(new GenericMessageScreen(Component.literal("Failed to connect: " + e.getMessage())));
        }
    }

    private static void tick(Minecraft minecraft) {
        Connection connection = current;
        if (connection == null) return;
        boolean joining = !(connection.getPacketListener() instanceof ClientPacketListener);
        if (joining && minecraft.gui.screen() != connecting) return;
        if (connection.isConnected()) {
            connection.tick();
        } else {
            current = null;
            connection.handleDisconnection();
        }
    }
}
