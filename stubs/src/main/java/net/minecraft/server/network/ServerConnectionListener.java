// Stand-in for Minecraft (not served here): the server's TCP listener on loopback, and the ticking of its connections.
package net.minecraft.server.network;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.network.Connection;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;

import org.jspecify.annotations.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ServerConnectionListener {
    private static final Logger LOGGER = LoggerFactory.getLogger("Server");
    private final MinecraftServer server;
    private final List<Connection> connections = new CopyOnWriteArrayList<>();
    private @Nullable ServerSocket socket;

    public ServerConnectionListener(MinecraftServer server) {
        this.server = server;
    }

    /** Listens (port 0: any free port) and gives the port bound. */
    public int startTcpServerListener(@Nullable InetAddress address, int port) throws IOException {
        // A null address binds loopback only here, whereas Minecraft binds every interface for
        // null; Minecraft's method also returns nothing rather than the bound port.
        ServerSocket listening = new ServerSocket(port, 50, address != null ? address : InetAddress.getLoopbackAddress());
        socket = listening;
        Thread acceptor = new Thread(() -> {
            while (!listening.isClosed()) {
                try {
                    Socket accepted = listening.accept();
                    Connection connection = new Connection(accepted, false, server::execute);
                    connection.start(new ServerLoginPacketListenerImpl(server, connection));
                    connections.add(connection);
                } catch (IOException e) {
                    if (!listening.isClosed()) LOGGER.warn("Failed to accept a connection", e);
                }
            }
        }, "Server connection acceptor");
        acceptor.setDaemon(true);
        acceptor.start();
        return listening.getLocalPort();
    }

    /** On the server thread, every tick. */
    public void tick() {
        for (Connection connection : connections) {
            if (connection.isConnected()) {
                // An exception from a connection's tick escapes the loop here, whereas Minecraft
                // catches it and disconnects that connection alone.
                connection.tick();
            } else {
                connections.remove(connection);
                connection.handleDisconnection();
            }
        }
    }

    public void stop() {
        try {
            if (socket != null) socket.close();
        } catch (IOException ignored) {
        }
        for (Connection connection : connections) connection.disconnect(Component.literal("Server closed"));
    }
}
