// Stand-in for Minecraft (not served here): login; the client's hello names the player, the server then starts configuration.
package net.minecraft.server.network;

import com.mojang.authlib.GameProfile;

import net.fabricmc.fabric.api.networking.v1.ServerConfigurationNetworking;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.network.Connection;
import net.minecraft.network.ConnectionProtocol;
import net.minecraft.network.PacketListener;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.Packets;
import net.minecraft.server.MinecraftServer;

import org.jspecify.annotations.Nullable;

public class ServerLoginPacketListenerImpl implements PacketListener {
    private final MinecraftServer server;
    private final Connection connection;
    private volatile @Nullable GameProfile profile;
    private boolean done;

    public ServerLoginPacketListenerImpl(MinecraftServer server, Connection connection) {
        this.server = server;
        this.connection = connection;
    }

    @Override
    public void handle(Packet<?> packet) {
        if (packet instanceof Packets.Hello hello && profile == null) {
            connection.setPeerChannels(hello.configChannels(), hello.playChannels());
            profile = hello.profile();
        }
    }

    /** On the server thread: once the hello came, login is done and configuration starts. */
    @Override
    public void tick() {
        GameProfile accepted = profile;
        if (accepted == null || done) return;
        done = true;
        // The newcomer is refused here, whereas Minecraft disconnects the player already online
        // and lets the new login in.
        if (server.getPlayerList().getPlayer(accepted.id()) != null) {
            connection.send(new Packets.Disconnect(Component.literal("You are already logged in")));
            connection.disconnect(Component.literal("Duplicate login"));
            return;
        }
        connection.send(new Packets.LoginFinished(accepted, ServerConfigurationNetworking.channels(), ServerPlayNetworking.channels()));
        // Configuration begins as soon as LoginFinished is sent; Minecraft waits for the client's
        // login acknowledgement first.
        connection.setProtocol(ConnectionProtocol.CONFIGURATION);
        ServerConfigurationPacketListenerImpl configuration = new ServerConfigurationPacketListenerImpl(server, connection, new CommonListenerCookie(accepted));
        connection.setListener(configuration);
        configuration.startConfiguration();
    }

    @Override
    public void onDisconnect(Component reason) {}
}
