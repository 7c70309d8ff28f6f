package com.daltelio.parallel.character;

import io.netty.handler.codec.DecoderException;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;

import org.jspecify.annotations.Nullable;

/**
 * Everything that makes a character: metadata plus the binary data captured for
 * it.
 */
public record CharacterBundle(CharacterMeta meta, byte @Nullable [] playerData, byte @Nullable [] appearance, @Nullable String stats, @Nullable String advancements, byte @Nullable [] skinImage) {

    /**
     * 8 * 1024 * 1024 = 8388608 bytes, the read limit for each string and byte array.
     */
    public static final int MAX_FILE_SIZE = 8 * 1024 * 1024;

    /** Largest accepted bundle payload. */
    public static final int MAX_SIZE = 33644544;

    /** A bundle as it crosses the network. */
    public static final StreamCodec<FriendlyByteBuf, CharacterBundle> STREAM_CODEC = StreamCodec.of(
            (buf, bundle) -> {
                // Fields are written in record order, and each nullable one goes behind a presence
                // flag. The reader must consume them in exactly this order.
                buf.writeUtf(CharacterStorage.GSON.toJson(bundle.meta), MAX_FILE_SIZE);
                buf.writeNullable(bundle.playerData, (b, bytes) -> b.writeByteArray(bytes));
                buf.writeNullable(bundle.appearance, (b, bytes) -> b.writeByteArray(bytes));
                buf.writeNullable(bundle.stats, (b, s) -> b.writeUtf(s, MAX_FILE_SIZE));
                buf.writeNullable(bundle.advancements, (b, s) -> b.writeUtf(s, MAX_FILE_SIZE));
                buf.writeNullable(bundle.skinImage, (b, bytes) -> b.writeByteArray(bytes));
            },
            buf -> new CharacterBundle(
                    readMeta(buf),
                    buf.readNullable(b -> b.readByteArray(MAX_FILE_SIZE)),
                    buf.readNullable(b -> b.readByteArray(MAX_FILE_SIZE)),
                    buf.readNullable(b -> b.readUtf(MAX_FILE_SIZE)),
                    buf.readNullable(b -> b.readUtf(MAX_FILE_SIZE)),
                    readSkinImage(buf)
            ));

    /** Refuses anything that isn't a skin image. */
    private static byte @Nullable [] readSkinImage(FriendlyByteBuf buf) {
        // A skin image is capped at the skin's own size limit on read. One that fails the skin
        // check becomes null instead of failing the whole packet.
        byte[] image = buf.readNullable(b -> b.readByteArray(CharacterSkin.MAX_IMAGE_SIZE));
        return image != null && CharacterSkin.isSkinImage(image) ? image : null;
    }

    private static CharacterMeta readMeta(FriendlyByteBuf buf) {
        // Gson leaves absent fields null and yields null for a JSON null, so the required fields
        // are checked here. A gap throws DecoderException.
        CharacterMeta meta = CharacterStorage.GSON.fromJson(buf.readUtf(MAX_FILE_SIZE), CharacterMeta.class);
        if (meta == null || meta.id() == null || meta.name() == null || meta.gamemode() == null) {
            throw new DecoderException("Incomplete character metadata");
        }
        return meta;
    }
}
