// Stand-in for Fabric API (not served here): server-side payloads during configuration; receivers run on the connection's thread.
package net.fabricmc.fabric.api.networking.v1;

import java.util.List;

import net.fabricmc.fabric.impl.networking.PayloadReceivers;
import net.minecraft.network.ConnectionProtocol;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.Packets;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerConfigurationPacketListenerImpl;

public final class ServerConfigurationNetworking {
    private static final PayloadReceivers<ConfigurationPacketHandler<?>> RECEIVERS = new PayloadReceivers<>();

    private ServerConfigurationNetworking() {}

    /**
     * Unlike Fabric API, this does not check that the type has a codec in the server-bound
     * configuration PayloadTypeRegistry; Fabric API throws IllegalArgumentException in that case.
     */
    public static <T extends CustomPacketPayload> boolean registerGlobalReceiver(CustomPacketPayload.Type<T> type, ConfigurationPacketHandler<T> handler) {
        return RECEIVERS.register(type, handler);
    }

    public static boolean canSend(ServerConfigurationPacketListenerImpl listener, CustomPacketPayload.Type<?> type) {
        return listener.getConnection().peerReceives(ConnectionProtocol.CONFIGURATION, type.id());
    }

    public static Packet<?> createClientboundPacket(CustomPacketPayload payload) {
        return new Packets.CustomPayload(payload);
    }

    public static void send(ServerConfigurationPacketListenerImpl listener, CustomPacketPayload payload) {
        listener.send(createClientboundPacket(payload));
    }

    /** Stand-in plumbing: the channels this side receives, and the dispatch of one payload. */
    public static List<String> channels() {
        return RECEIVERS.channels();
    }

    @SuppressWarnings("unchecked")
    public static void receive(ServerConfigurationPacketListenerImpl listener, CustomPacketPayload payload) {
        ConfigurationPacketHandler<CustomPacketPayload> handler = (ConfigurationPacketHandler<CustomPacketPayload>) RECEIVERS.get(payload);
        if (handler != null) {
            handler.receive(payload, new Ctx(listener.getServer(), listener, listener::send));
        }
    }

    @FunctionalInterface
    public interface ConfigurationPacketHandler<T extends CustomPacketPayload> {
        void receive(T payload, Context context);
    }

    private record Ctx(MinecraftServer server, ServerConfigurationPacketListenerImpl packetListener, PacketSender responseSender) implements Context {}

    public interface Context {
        MinecraftServer server();
        ServerConfigurationPacketListenerImpl packetListener();
        PacketSender responseSender();
    }
}
