// Stand-in for Minecraft (not served here): one TCP connection on loopback carrying length-prefixed packet frames.
package net.minecraft.network;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executor;

import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.Packets;
import net.minecraft.resources.Identifier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Connection {
    private static final Logger LOGGER = LoggerFactory.getLogger("Connection");
    private static final int MAX_FRAME = 64 * 1024 * 1024;

    private final Socket socket;
    private final DataOutputStream out;
    /** True on the client: reads clientbound packets, writes serverbound ones. */
    private final boolean clientSide;
    /** The game's main thread, where play packets are handled. */
    private final Executor mainThread;
    private volatile PacketListener listener;
    private volatile ConnectionProtocol protocol = ConnectionProtocol.LOGIN;
    private volatile boolean connected = true;
    private volatile boolean closedLocally;
    private volatile Component disconnectReason = Component.literal("Connection lost");
    private boolean disconnectionHandled;
    private volatile Set<String> peerConfigChannels = Set.of(), peerPlayChannels = Set.of();

    public Connection(Socket socket, boolean clientSide, Executor mainThread) throws IOException {
        this.socket = socket;
        this.clientSide = clientSide;
        this.mainThread = mainThread;
        socket.setTcpNoDelay(true);
        this.out = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
    }

    /** Starts reading, handing each packet to the listener set at that time. */
    public void start(PacketListener first) {
        this.listener = first;
        Thread reader = new Thread(this::readLoop, (clientSide ? "Client" : "Server") + " IO " + socket.getPort());
        reader.setDaemon(true);
        reader.start();
    }

    private void readLoop() {
        try (DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()))) {
            while (true) {
                int length = in.readInt();
                if (length < 0 || length > MAX_FRAME) throw new IOException("Bad frame length " + length);
                byte[] frame = new byte[length];
                in.readFully(frame);
                if (!connected) continue; // draining after our own disconnect
                Packet<?> packet = Packets.read(new FriendlyByteBuf(frame), protocol, clientSide);
                if (packet instanceof Packets.Disconnect d) {
                    close(d.reason(), false);
                } else if (protocol == ConnectionProtocol.PLAY) {
                    mainThread.execute(() -> listener.handle(packet));
                } else {
                    listener.handle(packet);
                }
            }
        } catch (IOException e) {
            close(Component.literal("End of stream"), false);
        } catch (RuntimeException e) {
            LOGGER.warn("Error on a connection; closing it", e);
            close(Component.literal("Internal Exception: " + e), false);
        } finally {
            try { socket.close(); } catch (IOException ignored) {}
        }
    }

    public void send(Packet<?> packet) {
        if (!connected) return;
        FriendlyByteBuf buf = new FriendlyByteBuf();
        try {
            Packets.write(buf, packet, protocol, !clientSide);
        } catch (RuntimeException e) {
            LOGGER.error("Failed to encode packet {}", packet.getClass().getSimpleName(), e);
            close(Component.literal("Internal Exception: " + e), false);
            return;
        }
        try {
            synchronized (out) {
                out.writeInt(buf.readableBytes());
                out.write(buf.array(), buf.arrayOffset() + buf.readerIndex(), buf.readableBytes());
                out.flush();
            }
        } catch (IOException e) {
            close(Component.literal("End of stream"), false);
        }
    }

    /** Closes from this side: what was sent still arrives, the peer sees the end of the stream. */
    public void disconnect(Component reason) {
        close(reason, true);
    }

    private void close(Component reason, boolean local) {
        synchronized (this) {
            if (!connected) return;
            connected = false;
            disconnectReason = reason;
            closedLocally = local;
        }
        try {
            synchronized (out) {
                out.flush();
                socket.shutdownOutput();
            }
        } catch (IOException ignored) {
        }
        // The reader ends when the peer closes too; a peer that never does is cut off.
        Thread.ofVirtual().start(() -> {
            try { Thread.sleep(2000); socket.close(); } catch (InterruptedException | IOException ignored) {}
        });
    }

    public boolean isConnected() {
        return connected;
    }

    /** Lets the listener do its periodic work; called by whoever ticks this connection. */
    public void tick() {
        if (connected) listener.tick();
    }

    /** Tells the listener, once, that the connection is closed. */
    public void handleDisconnection() {
        synchronized (this) {
            if (connected || disconnectionHandled) return;
            disconnectionHandled = true;
        }
        listener.onDisconnect(disconnectReason);
    }

    /** Whether this side's game code asked for the disconnect (rather than the peer, the network or an error). */
    public boolean closedLocally() {
        return closedLocally;
    }

    public PacketListener getPacketListener() {
        return listener;
    }

    public void setListener(PacketListener listener) {
        this.listener = listener;
    }

    public void setProtocol(ConnectionProtocol protocol) {
        this.protocol = protocol;
    }

    /** The payload channels the peer said it receives, in configuration and in play. */
    public void setPeerChannels(List<String> configuration, List<String> play) {
        peerConfigChannels = Set.copyOf(configuration);
        peerPlayChannels = Set.copyOf(play);
    }

    public boolean peerReceives(ConnectionProtocol phase, Identifier channel) {
        return connected && (phase == ConnectionProtocol.PLAY ? peerPlayChannels : peerConfigChannels).contains(channel.toString());
    }
}
