// Stand-in for Fabric API (not served here): client-side payloads in play; receivers run on the client's main thread.
package net.fabricmc.fabric.api.client.networking.v1;

import java.util.List;

import net.fabricmc.fabric.api.networking.v1.PacketSender;
import net.fabricmc.fabric.impl.networking.PayloadReceivers;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.ConnectionProtocol;
import net.minecraft.network.protocol.Packets;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public final class ClientPlayNetworking {
    private static final PayloadReceivers<PlayPayloadHandler<?>> RECEIVERS = new PayloadReceivers<>();

    private ClientPlayNetworking() {}

    /**
     * Unlike Fabric API, this does not check that the type has a codec in the client-bound play
     * PayloadTypeRegistry; Fabric API throws IllegalArgumentException in that case.
     */
    public static <T extends CustomPacketPayload> boolean registerGlobalReceiver(CustomPacketPayload.Type<T> type, PlayPayloadHandler<T> handler) {
        return RECEIVERS.register(type, handler);
    }

    /** Whether the server the client plays on receives this type. */
    public static boolean canSend(CustomPacketPayload.Type<?> type) {
        ClientPacketListener listener = Minecraft.getInstance().getConnection();
        return listener != null && listener.getConnection().peerReceives(ConnectionProtocol.PLAY, type.id());
    }

    public static void send(CustomPacketPayload payload) {
        ClientPacketListener listener = Minecraft.getInstance().getConnection();
        if (listener == null) throw new IllegalStateException("Cannot send packets when not in game!");
        listener.send(new Packets.CustomPayload(payload));
    }

    /** Stand-in plumbing: the channels this side receives, and the dispatch of one payload. */
    public static List<String> channels() {
        return RECEIVERS.channels();
    }

    @SuppressWarnings("unchecked")
    public static void receive(ClientPacketListener listener, Minecraft client, CustomPacketPayload payload) {
        PlayPayloadHandler<CustomPacketPayload> handler = (PlayPayloadHandler<CustomPacketPayload>) RECEIVERS.get(payload);
        if (handler != null) {
            handler.receive(payload, new Ctx(client, listener::send));
        }
    }

    @FunctionalInterface
    public interface PlayPayloadHandler<T extends CustomPacketPayload> {
        void receive(T payload, Context context);
    }

    private record Ctx(Minecraft client, PacketSender responseSender) implements Context {}

    public interface Context {
        Minecraft client();
        PacketSender responseSender();
    }
}
