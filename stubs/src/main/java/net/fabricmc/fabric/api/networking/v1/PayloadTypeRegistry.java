// Stand-in for Fabric API (not served here): the codec and size limit of each payload type, per phase and direction.
package net.fabricmc.fabric.api.networking.v1;

import io.netty.buffer.ByteBuf;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

import org.jspecify.annotations.Nullable;

public final class PayloadTypeRegistry<B extends ByteBuf> {
    /** The game's limits for a custom payload: 1 MiB to the client, 32767 bytes to the server. */
    private static final int CLIENTBOUND_MAX = 1048576, SERVERBOUND_MAX = 32767;
    private static final PayloadTypeRegistry<FriendlyByteBuf> CONFIG_S2C = new PayloadTypeRegistry<>(CLIENTBOUND_MAX);
    private static final PayloadTypeRegistry<FriendlyByteBuf> CONFIG_C2S = new PayloadTypeRegistry<>(SERVERBOUND_MAX);
    private static final PayloadTypeRegistry<FriendlyByteBuf> PLAY_S2C = new PayloadTypeRegistry<>(CLIENTBOUND_MAX);
    private static final PayloadTypeRegistry<FriendlyByteBuf> PLAY_C2S = new PayloadTypeRegistry<>(SERVERBOUND_MAX);

    /** A registered type: its codec and the largest encoded size it may have. */
    public record Entry(StreamCodec<FriendlyByteBuf, CustomPacketPayload> codec, int maxSize) {}

    private final Map<String, Entry> entries = new ConcurrentHashMap<>();
    private final int defaultMax;

    private PayloadTypeRegistry(int defaultMax) {
        this.defaultMax = defaultMax;
    }

    public static PayloadTypeRegistry<FriendlyByteBuf> clientboundConfiguration() { return CONFIG_S2C; }
    public static PayloadTypeRegistry<FriendlyByteBuf> serverboundConfiguration() { return CONFIG_C2S; }
    public static PayloadTypeRegistry<FriendlyByteBuf> clientboundPlay() { return PLAY_S2C; }
    public static PayloadTypeRegistry<FriendlyByteBuf> serverboundPlay() { return PLAY_C2S; }

    public <T extends CustomPacketPayload> void register(CustomPacketPayload.Type<T> type, StreamCodec<? super B, T> codec) {
        registerLarge(type, codec, defaultMax);
    }

    /** A type whose payloads may be larger than the game's limit, up to maxPacketSize bytes. */
    @SuppressWarnings("unchecked")
    public <T extends CustomPacketPayload> void registerLarge(CustomPacketPayload.Type<T> type, StreamCodec<? super B, T> codec, int maxPacketSize) {
        if (entries.putIfAbsent(type.id().toString(), new Entry((StreamCodec<FriendlyByteBuf, CustomPacketPayload>) (Object) codec, maxPacketSize)) != null) {
            throw new IllegalArgumentException("Packet type " + type + " is already registered!");
        }
    }

    /** Stand-in plumbing: the registry for a phase and direction. */
    public static PayloadTypeRegistry<FriendlyByteBuf> of(boolean play, boolean clientbound) {
        return play ? (clientbound ? PLAY_S2C : PLAY_C2S) : (clientbound ? CONFIG_S2C : CONFIG_C2S);
    }

    public @Nullable Entry get(String id) {
        return entries.get(id);
    }

    public int defaultMax() {
        return defaultMax;
    }
}
