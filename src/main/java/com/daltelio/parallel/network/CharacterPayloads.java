package com.daltelio.parallel.network;

import com.daltelio.parallel.ParallelPlayers;
import com.daltelio.parallel.character.CharacterBundle;
import com.daltelio.parallel.character.CharacterGamemode;
import com.daltelio.parallel.character.CharacterSkin;

import java.util.List;
import java.util.UUID;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.core.UUIDUtil;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

import org.jspecify.annotations.NonNull;
import org.jspecify.annotations.Nullable;

/**
 * The packets that move characters between the client and the server. Each one implements its own
 * codec.
 *
 * <p>The protocol version is part of the channel names.
 */
public final class CharacterPayloads {
    /** The protocol version, carried by every channel name. */
    private static final int PROTOCOL = 2;

    /**
     * The longest content hash a payload accepts, in its encoded string form. Every hash carried by
     * the wire is read with this limit.
     */
    private static final int HASH_LENGTH = 64;

    private CharacterPayloads() {}

    public static void register() {
        PayloadTypeRegistry.clientboundConfiguration().register(Request.TYPE, Request.STREAM_CODEC);
        // Each type is registered for the phase and direction it travels in. Request, Upload and
        // Result move during configuration, the rest during play. The three that carry a whole
        // CharacterBundle get a larger size limit than the default.
        PayloadTypeRegistry.serverboundConfiguration().registerLarge(Upload.TYPE, Upload.STREAM_CODEC, CharacterBundle.MAX_SIZE);
        PayloadTypeRegistry.clientboundConfiguration().registerLarge(Result.TYPE, Result.STREAM_CODEC, CharacterBundle.MAX_SIZE);
        PayloadTypeRegistry.clientboundPlay().registerLarge(Sync.TYPE, Sync.STREAM_CODEC, CharacterBundle.MAX_SIZE);
        PayloadTypeRegistry.serverboundPlay().register(Leave.TYPE, Leave.STREAM_CODEC);
        PayloadTypeRegistry.clientboundPlay().register(LeaveReady.TYPE, LeaveReady.STREAM_CODEC);
        PayloadTypeRegistry.clientboundPlay().register(PlayerCharacters.TYPE, PlayerCharacters.STREAM_CODEC);
        PayloadTypeRegistry.serverboundPlay().register(SkinRequest.TYPE, SkinRequest.STREAM_CODEC);
        PayloadTypeRegistry.clientboundPlay().register(SkinImage.TYPE, SkinImage.STREAM_CODEC);
        PayloadTypeRegistry.clientboundPlay().register(ShowUsernames.TYPE, ShowUsernames.STREAM_CODEC);
    }

    /**
     * Builds the type of a payload, under the "parallel" namespace and the protocol version.
     */
    private static <T extends CustomPacketPayload> CustomPacketPayload.Type<T> payloadType(String name) {
        // For example, payloadType("leave") gives "parallel:v2/leave". Changing PROTOCOL renames
        // every channel, so peers on different versions never exchange these payloads.
        return new CustomPacketPayload.Type<>(Identifier.fromNamespaceAndPath(ParallelPlayers.MOD_ID, "v" + PROTOCOL + "/" + name));
    }

    /**
     * Reads a content hash, refusing anything that is not a valid hash. Whatever the sender puts in
     * this field is untrusted.
     */
    private static @Nullable String readHash(FriendlyByteBuf buf) {
        // A string longer than HASH_LENGTH makes the read fail instead of being cut short.
        String hash = buf.readNullable(in -> in.readUtf(HASH_LENGTH));
        // A string that is not a valid hash is treated like an absent one, so callers only ever
        // see null or a valid hash.
        return hash != null && CharacterSkin.isHash(hash) ? hash : null;
    }

    /**
     * Sent by the server in the configuration phase. Carries the gamemode enforced by the world
     * (null when it is not enforced) and the id of the world itself.
     */
    public record Request(@Nullable CharacterGamemode worldGamemode, String worldId) implements CustomPacketPayload {
        public static final Type<Request> TYPE = CharacterPayloads.payloadType("request_character");
        public static final StreamCodec<FriendlyByteBuf, Request> STREAM_CODEC = StreamCodec.of(
                (buf, p) -> {
                    // The writer's field order must match the reader's. This holds for every codec
                    // in this class.
                    buf.writeNullable(p.worldGamemode, CharacterGamemode.STREAM_CODEC);
                    // The world id is limited to 64 characters on both sides. Writing a longer one
                    // fails.
                    buf.writeUtf(p.worldId, 64);
                },
                buf -> new Request(buf.readNullable(CharacterGamemode.STREAM_CODEC), buf.readUtf(64))
        );

        @Override
        public @NonNull Type<Request> type() {
            return TYPE;
        }
    }

    /**
     * Sent by the client in response to the {@link Request}. Carries either the whole
     * {@link CharacterBundle} or the id of the last synced save, or neither.
     */
    public record Upload(@Nullable CharacterBundle character, @Nullable Long synced) implements CustomPacketPayload {
        public static final Type<Upload> TYPE = CharacterPayloads.payloadType("upload_character");
        public static final StreamCodec<FriendlyByteBuf, Upload> STREAM_CODEC = StreamCodec.of(
                (buf, p) -> {
                    buf.writeNullable(p.character, CharacterBundle.STREAM_CODEC);
                    // A null id is written as an absence flag, not as some reserved number.
                    buf.writeNullable(p.synced, (b, id) -> b.writeLong(id));
                },
                buf -> new Upload(buf.readNullable(CharacterBundle.STREAM_CODEC), buf.readNullable(b -> b.readLong()))
        );

        @Override
        public @NonNull Type<Upload> type() {
            return TYPE;
        }
    }

    /**
     * Sent by the server in response to the {@link Upload}. Tells the client which character to
     * keep saving with and, when the server holds a newer one, carries it back.
     */
    public record Result(@Nullable UUID playingAs, @Nullable CharacterBundle newer, long saveId, boolean conflict) implements CustomPacketPayload {
        public static final Type<Result> TYPE = CharacterPayloads.payloadType("character_result");
        public static final StreamCodec<FriendlyByteBuf, Result> STREAM_CODEC = StreamCodec.of(
                (buf, p) -> {
                    // The field order is playingAs, newer, saveId, conflict, and the reader below
                    // follows it exactly.
                    buf.writeNullable(p.playingAs, UUIDUtil.STREAM_CODEC);
                    buf.writeNullable(p.newer, CharacterBundle.STREAM_CODEC);
                    buf.writeLong(p.saveId);
                    buf.writeBoolean(p.conflict);
                },
                buf -> new Result(
                        buf.readNullable(UUIDUtil.STREAM_CODEC),
                        buf.readNullable(CharacterBundle.STREAM_CODEC),
                        buf.readLong(),
                        buf.readBoolean()
                )
        );

        @Override
        public @NonNull Type<Result> type() {
            return TYPE;
        }
    }

    /**
     * Sent by the client before disconnecting. It asks the server to save the character first.
     */
    public record Leave() implements CustomPacketPayload {
        public static final Type<Leave> TYPE = CharacterPayloads.payloadType("leave");
        /**
         * This writes no bytes, and decoding yields this one instance.
         */
        public static final StreamCodec<FriendlyByteBuf, Leave> STREAM_CODEC = StreamCodec.unit(new Leave());

        @Override
        public @NonNull Type<Leave> type() {
            return TYPE;
        }
    }

    /**
     * Sent by the server once the {@link Leave} has been processed and the character saved.
     */
    public record LeaveReady() implements CustomPacketPayload {
        public static final Type<LeaveReady> TYPE = CharacterPayloads.payloadType("leave_ready");
        public static final StreamCodec<FriendlyByteBuf, LeaveReady> STREAM_CODEC = StreamCodec.unit(new LeaveReady());

        @Override
        public @NonNull Type<LeaveReady> type() {
            return TYPE;
        }
    }

    /**
     * Carries the current character of one or several players. A single-entry list is broadcast
     * when someone joins; the others' characters are sent to the one who joins. Any entry may have
     * a null skin if the server has no usable one to share for it.
     */
    public record PlayerCharacters(List<Entry> players) implements CustomPacketPayload {
        public static final Type<PlayerCharacters> TYPE = CharacterPayloads.payloadType("player_characters");
        /**
         * The list is written as a count followed by each Entry in turn.
         */
        public static final StreamCodec<FriendlyByteBuf, PlayerCharacters> STREAM_CODEC =
                Entry.STREAM_CODEC.apply(ByteBufCodecs.list())
                        .map(PlayerCharacters::new, PlayerCharacters::players);

        /**
         * One player's current character. The name is null when the player has no character.
         */
        public record Entry(
                UUID player,
                @Nullable String name,
                @Nullable CharacterSkin skin,
                @Nullable String image
        ) {
            public static final StreamCodec<FriendlyByteBuf, Entry> STREAM_CODEC = StreamCodec.of(
                    (buf, e) -> {
                        buf.writeUUID(e.player);
                        buf.writeNullable(e.name, (b, n) -> b.writeUtf(n));
                        buf.writeNullable(e.skin, (b, s) -> {
                            // The skin id is itself nullable, so a skin entry carries two presence
                            // flags.
                            b.writeNullable(s.id(), (b2, id) -> b2.writeUtf(id));
                            b.writeBoolean(s.slim());
                        });
                        // Only the length is limited here. On the receiving side readHash also
                        // checks the form, so a malformed hash arrives as null instead of failing
                        // the whole packet.
                        buf.writeNullable(e.image, (b, hash) -> b.writeUtf(hash, HASH_LENGTH));
                    },
                    buf -> new Entry(
                            buf.readUUID(),
                            buf.readNullable(b -> b.readUtf()),
                            buf.readNullable(b -> new CharacterSkin(b.readNullable(b2 -> b2.readUtf()), b.readBoolean())),
                            readHash(buf)
                    )
            );
        }

        @Override
        public @NonNull Type<PlayerCharacters> type() {
            return TYPE;
        }
    }

    /**
     * Sent by a client that lacks the image behind a shared skin's hash.
     */
    public record SkinRequest(String hash) implements CustomPacketPayload {
        public static final Type<SkinRequest> TYPE = CharacterPayloads.payloadType("skin_request");
        public static final StreamCodec<FriendlyByteBuf, SkinRequest> STREAM_CODEC = StreamCodec.of(
                (buf, p) -> buf.writeUtf(p.hash, HASH_LENGTH),
                buf -> new SkinRequest(buf.readUtf(HASH_LENGTH))
        );

        @Override
        public @NonNull Type<SkinRequest> type() {
            return TYPE;
        }
    }

    /**
     * Carries the PNG of a shared skin, answering a {@link SkinRequest}.
     */
    public record SkinImage(String hash, byte[] image) implements CustomPacketPayload {
        public static final Type<SkinImage> TYPE = CharacterPayloads.payloadType("skin_image");
        public static final StreamCodec<FriendlyByteBuf, SkinImage> STREAM_CODEC = StreamCodec.of(
                (buf, p) -> {
                    buf.writeUtf(p.hash, HASH_LENGTH);
                    buf.writeByteArray(p.image);
                },
                buf -> new SkinImage(buf.readUtf(HASH_LENGTH), buf.readByteArray(CharacterSkin.MAX_IMAGE_SIZE))
        );

        @Override
        public @NonNull Type<SkinImage> type() {
            return TYPE;
        }
    }

    /**
     * Whether the receiving player can see the real account name of the others.
     */
    public record ShowUsernames(boolean show) implements CustomPacketPayload {
        public static final Type<ShowUsernames> TYPE = CharacterPayloads.payloadType("show_usernames");
        public static final StreamCodec<FriendlyByteBuf, ShowUsernames> STREAM_CODEC = StreamCodec.of(
                (buf, p) -> buf.writeBoolean(p.show),
                buf -> new ShowUsernames(buf.readBoolean())
        );

        @Override
        public @NonNull Type<ShowUsernames> type() {
            return TYPE;
        }
    }

    /**
     * The character pushed by the server to the client. After the first push, only the data that
     * changed since the previous one is filled in.
     */
    public record Sync(CharacterBundle character) implements CustomPacketPayload {
        public static final Type<Sync> TYPE = CharacterPayloads.payloadType("sync_character");
        public static final StreamCodec<FriendlyByteBuf, Sync> STREAM_CODEC =
                CharacterBundle.STREAM_CODEC.map(Sync::new, Sync::character);

        @Override
        public @NonNull Type<Sync> type() {
            return TYPE;
        }
    }
}
