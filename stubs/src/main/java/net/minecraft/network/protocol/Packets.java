// Stand-in for Minecraft (not served here): the stand-in's own packets and their wire form (a var-int id, then the fields).
package net.minecraft.network.protocol;

import com.mojang.authlib.GameProfile;

import io.netty.handler.codec.DecoderException;
import io.netty.handler.codec.EncoderException;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.Function;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.network.ConnectionProtocol;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.PacketListener;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentSerialization;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.network.protocol.game.ClientboundEntityEventPacket;
import net.minecraft.network.protocol.game.ClientboundSystemChatPacket;

import org.jspecify.annotations.Nullable;

public final class Packets {
    private Packets() {}

    /** Login: the player, and the payload channels the client receives in each phase. */
    public record Hello(GameProfile profile, List<String> configChannels, List<String> playChannels) implements Packet<PacketListener> {}
    /** Login done: the profile the server accepted, and the channels the server receives. */
    public record LoginFinished(GameProfile profile, List<String> configChannels, List<String> playChannels) implements Packet<PacketListener> {}
    /** A mod payload; null when it came on a channel this side has no codec for (discarded). */
    public record CustomPayload(@Nullable CustomPacketPayload payload) implements Packet<PacketListener> {}
    /** Server: configuration is over; client: acknowledged, both now speak play. */
    public record FinishConfiguration() implements Packet<PacketListener> {}
    public record Disconnect(Component reason) implements Packet<PacketListener> {}
    /** Player list entries added (tab list). */
    public record PlayerInfoUpdate(List<GameProfile> players) implements Packet<PacketListener> {}
    public record PlayerInfoRemove(List<UUID> players) implements Packet<PacketListener> {}

    public static void write(FriendlyByteBuf buf, Packet<?> packet, ConnectionProtocol protocol, boolean clientbound) {
        // These ids are this stub's own and are shared by every protocol phase and direction. In
        // Minecraft, each protocol and direction numbers its packets separately.
        switch (packet) {
            case Hello p -> { buf.writeVarInt(0); writeProfile(buf, p.profile); writeList(buf, p.configChannels); writeList(buf, p.playChannels); }
            case LoginFinished p -> { buf.writeVarInt(1); writeProfile(buf, p.profile); writeList(buf, p.configChannels); writeList(buf, p.playChannels); }
            case CustomPayload p -> { buf.writeVarInt(2); writePayload(buf, p.payload, protocol, clientbound); }
            case FinishConfiguration p -> buf.writeVarInt(3);
            case Disconnect p -> { buf.writeVarInt(4); writeComponent(buf, p.reason); }
            case PlayerInfoUpdate p -> { buf.writeVarInt(5); buf.writeVarInt(p.players.size()); p.players.forEach(g -> writeProfile(buf, g)); }
            case PlayerInfoRemove p -> { buf.writeVarInt(6); buf.writeVarInt(p.players.size()); p.players.forEach(buf::writeUUID); }
            case ClientboundSystemChatPacket p -> { buf.writeVarInt(7); writeComponent(buf, p.content()); buf.writeBoolean(p.overlay()); }
            // Only the event byte is sent. Minecraft's entity event packet also carries the
            // entity's id ahead of it.
            case ClientboundEntityEventPacket p -> { buf.writeVarInt(8); buf.writeByte(p.eventId()); }
            default -> throw new EncoderException("Unknown packet " + packet);
        }
    }

    public static Packet<?> read(FriendlyByteBuf buf, ConnectionProtocol protocol, boolean clientbound) {
        int id = buf.readVarInt();
        Packet<?> packet = switch (id) {
            case 0 -> new Hello(readProfile(buf), readList(buf, FriendlyByteBuf::readUtf), readList(buf, FriendlyByteBuf::readUtf));
            case 1 -> new LoginFinished(readProfile(buf), readList(buf, FriendlyByteBuf::readUtf), readList(buf, FriendlyByteBuf::readUtf));
            case 2 -> new CustomPayload(readPayload(buf, protocol, clientbound));
            case 3 -> new FinishConfiguration();
            case 4 -> new Disconnect(readComponent(buf));
            case 5 -> new PlayerInfoUpdate(readList(buf, Packets::readProfile));
            case 6 -> new PlayerInfoRemove(readList(buf, FriendlyByteBuf::readUUID));
            case 7 -> new ClientboundSystemChatPacket(readComponent(buf), buf.readBoolean());
            case 8 -> new ClientboundEntityEventPacket(buf.readByte());
            default -> throw new DecoderException("Bad packet id " + id);
        };
        if (buf.isReadable()) {
            throw new DecoderException("Packet " + packet.getClass().getSimpleName() + " was larger than I expected, found " + buf.readableBytes() + " bytes extra");
        }
        return packet;
    }

    /** The channel id, the encoded size, then the bytes its registered codec wrote. */
    private static void writePayload(FriendlyByteBuf buf, @Nullable CustomPacketPayload payload, ConnectionProtocol protocol, boolean clientbound) {
        if (payload == null) throw new EncoderException("Can't send a discarded payload");
        String channel = payload.type().id().toString();
        PayloadTypeRegistry.Entry entry = PayloadTypeRegistry.of(protocol == ConnectionProtocol.PLAY, clientbound).get(channel);
        if (entry == null) throw new EncoderException("Payload " + channel + " is not registered for " + protocol + (clientbound ? " clientbound" : " serverbound"));
        FriendlyByteBuf body = new FriendlyByteBuf();
        entry.codec().encode(body, payload);
        if (body.readableBytes() > entry.maxSize()) {
            throw new EncoderException("Payload " + channel + " may not be larger than " + entry.maxSize() + " bytes (was " + body.readableBytes() + ")");
        }
        buf.writeUtf(channel);
        // The body's length goes before its bytes here. Minecraft's custom payload packets carry
        // no length: the payload simply runs to the end of the packet.
        buf.writeVarInt(body.readableBytes());
        buf.writeBytes(body);
    }

    private static @Nullable CustomPacketPayload readPayload(FriendlyByteBuf buf, ConnectionProtocol protocol, boolean clientbound) {
        String channel = buf.readUtf();
        PayloadTypeRegistry<FriendlyByteBuf> registry = PayloadTypeRegistry.of(protocol == ConnectionProtocol.PLAY, clientbound);
        PayloadTypeRegistry.Entry entry = registry.get(channel);
        int max = entry != null ? entry.maxSize() : registry.defaultMax();
        int size = buf.readVarInt();
        if (size < 0 || size > max) throw new DecoderException("Payload " + channel + " may not be larger than " + max + " bytes (was " + size + ")");
        byte[] bytes = new byte[size];
        buf.readBytes(bytes);
        if (entry == null) return null;
        FriendlyByteBuf body = new FriendlyByteBuf(bytes);
        CustomPacketPayload payload = entry.codec().decode(body);
        if (body.isReadable()) throw new DecoderException("Payload " + channel + " was larger than I expected, found " + body.readableBytes() + " bytes extra");
        return payload;
    }

    private static void writeProfile(FriendlyByteBuf buf, GameProfile profile) {
        buf.writeUUID(profile.id());
        buf.writeUtf(profile.name(), 16);
    }

    private static GameProfile readProfile(FriendlyByteBuf buf) {
        return new GameProfile(buf.readUUID(), buf.readUtf(16));
    }

    private static void writeList(FriendlyByteBuf buf, List<String> list) {
        buf.writeVarInt(list.size());
        list.forEach(buf::writeUtf);
    }

    private static <T> List<T> readList(FriendlyByteBuf buf, Function<FriendlyByteBuf, T> reader) {
        int size = buf.readVarInt();
        if (size < 0 || size > buf.readableBytes()) throw new DecoderException("Bad list size " + size);
        List<T> list = new ArrayList<>(size);
        for (int i = 0; i < size; i++) list.add(reader.apply(buf));
        return list;
    }

    /** Components cross the wire as JSON. */
    private static void writeComponent(FriendlyByteBuf buf, Component component) {
        // Minecraft's play protocol sends text components as NBT rather than as a JSON string.
        buf.writeUtf(ComponentSerialization.toJsonString(component), 262144);
    }

    private static Component readComponent(FriendlyByteBuf buf) {
        return ComponentSerialization.fromJsonString(buf.readUtf(262144));
    }
}
