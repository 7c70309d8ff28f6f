// Stand-in for Fabric API (not served here): client-side payloads during configuration; receivers run on the connection's thread.
package net.fabricmc.fabric.api.client.networking.v1;

import java.util.List;

import net.fabricmc.fabric.api.networking.v1.PacketSender;
import net.fabricmc.fabric.impl.networking.PayloadReceivers;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientConfigurationPacketListenerImpl;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public final class ClientConfigurationNetworking {
    private static final PayloadReceivers<ConfigurationPayloadHandler<?>> RECEIVERS = new PayloadReceivers<>();

    private ClientConfigurationNetworking() {}

    /**
     * No check is made that the type has a codec in the client-bound configuration
     * PayloadTypeRegistry, whereas Fabric API throws IllegalArgumentException when it does not.
     */
    public static <T extends CustomPacketPayload> boolean registerGlobalReceiver(CustomPacketPayload.Type<T> type, ConfigurationPayloadHandler<T> handler) {
        return RECEIVERS.register(type, handler);
    }

    /** Stand-in plumbing: the channels this side receives, and the dispatch of one payload. */
    public static List<String> channels() {
        return RECEIVERS.channels();
    }

    @SuppressWarnings("unchecked")
    public static void receive(ClientConfigurationPacketListenerImpl listener, Minecraft client, CustomPacketPayload payload) {
        ConfigurationPayloadHandler<CustomPacketPayload> handler = (ConfigurationPayloadHandler<CustomPacketPayload>) RECEIVERS.get(payload);
        if (handler != null) {
            handler.receive(payload, new Ctx(client, listener, listener::send));
        }
    }

    @FunctionalInterface
    public interface ConfigurationPayloadHandler<T extends CustomPacketPayload> {
        void receive(T payload, Context context);
    }

    private record Ctx(Minecraft client, ClientConfigurationPacketListenerImpl packetListener, PacketSender responseSender) implements Context {}

    public interface Context {
        Minecraft client();
        ClientConfigurationPacketListenerImpl packetListener();
        PacketSender responseSender();
    }
}
