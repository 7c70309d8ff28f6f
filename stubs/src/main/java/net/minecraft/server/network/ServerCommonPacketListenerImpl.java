// Stand-in for Minecraft (not served here): the server's side of a connection in configuration or play.
package net.minecraft.server.network;

import net.minecraft.network.Connection;
import net.minecraft.network.PacketListener;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.Packets;
import net.minecraft.server.MinecraftServer;

public abstract class ServerCommonPacketListenerImpl implements PacketListener {
    protected final MinecraftServer server;
    protected final Connection connection;
    protected final CommonListenerCookie cookie;

    protected ServerCommonPacketListenerImpl(MinecraftServer server, Connection connection, CommonListenerCookie cookie) {
        this.server = server;
        this.connection = connection;
        this.cookie = cookie;
    }

    public void send(Packet<?> packet) {
        connection.send(packet);
    }

    /** Tells the client why, then closes. */
    public void disconnect(Component reason) {
        // Closes right after queueing the packet, unlike Minecraft, which closes only once the
        // disconnect packet is sent and handles the disconnection on the server thread.
        connection.send(new Packets.Disconnect(reason));
        connection.disconnect(reason);
    }

    public Connection getConnection() {
        return connection;
    }

    public MinecraftServer getServer() {
        return server;
    }
}
