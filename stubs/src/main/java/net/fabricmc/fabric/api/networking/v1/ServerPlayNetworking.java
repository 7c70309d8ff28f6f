// Stand-in for Fabric API (not served here): server-side payloads in play; receivers run on the server thread.
package net.fabricmc.fabric.api.networking.v1;

import java.util.List;

import net.fabricmc.fabric.impl.networking.PayloadReceivers;
import net.minecraft.network.ConnectionProtocol;
import net.minecraft.network.protocol.Packets;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;

public final class ServerPlayNetworking {
    private static final PayloadReceivers<PlayPayloadHandler<?>> RECEIVERS = new PayloadReceivers<>();

    private ServerPlayNetworking() {}

    /**
     * No check is made that the type has a codec in the server-bound play PayloadTypeRegistry,
     * whereas Fabric API throws IllegalArgumentException when it does not.
     */
    public static <T extends CustomPacketPayload> boolean registerGlobalReceiver(CustomPacketPayload.Type<T> type, PlayPayloadHandler<T> handler) {
        return RECEIVERS.register(type, handler);
    }

    public static boolean canSend(ServerPlayer player, CustomPacketPayload.Type<?> type) {
        return player.connection != null && player.connection.getConnection().peerReceives(ConnectionProtocol.PLAY, type.id());
    }

    public static void send(ServerPlayer player, CustomPacketPayload payload) {
        player.connection.send(new Packets.CustomPayload(payload));
    }

    /** Stand-in plumbing: the channels this side receives, and the dispatch of one payload. */
    public static List<String> channels() {
        return RECEIVERS.channels();
    }

    @SuppressWarnings("unchecked")
    public static void receive(ServerGamePacketListenerImpl listener, CustomPacketPayload payload) {
        PlayPayloadHandler<CustomPacketPayload> handler = (PlayPayloadHandler<CustomPacketPayload>) RECEIVERS.get(payload);
        if (handler != null) {
            handler.receive(payload, new Ctx(listener.getServer(), listener.getPlayer(), listener::send));
        }
    }

    @FunctionalInterface
    public interface PlayPayloadHandler<T extends CustomPacketPayload> {
        void receive(T payload, Context context);
    }

    private record Ctx(MinecraftServer server, ServerPlayer player, PacketSender responseSender) implements Context {}

    public interface Context {
        MinecraftServer server();
        ServerPlayer player();
        PacketSender responseSender();
    }
}
