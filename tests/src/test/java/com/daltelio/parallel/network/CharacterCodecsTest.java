/*
 * Round-trips values through the mod's stream codecs on a FriendlyByteBuf, and feeds hand-written
 * bytes to the decoders to check that bad hashes, bad meta and over-long strings are dropped or
 * refused.
 */
package com.daltelio.parallel.network;

import static org.junit.jupiter.api.Assertions.*;

import com.daltelio.parallel.character.*;
import com.daltelio.parallel.network.CharacterPayloads.*;
import io.netty.handler.codec.DecoderException;
import io.netty.handler.codec.EncoderException;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.UUID;
import javax.imageio.ImageIO;
import net.minecraft.network.FriendlyByteBuf;
import org.junit.jupiter.api.Test;

/** The mod's own wire codecs: gamemode ids, bundles, payload hashes and limits. */
class CharacterCodecsTest {
    /**
     * A fixed meta with a null skin field and save id 3, shared by the bundle round trips.
     */
    static final CharacterMeta META = new CharacterMeta(UUID.randomUUID(), "Alex", 1, 2, null, true, CharacterGamemode.HARDCORE, 3);

    /**
     * Encodes and decodes on one buffer and requires every written byte to be read, so a codec
     * that leaves bytes behind is caught here.
     */
    static CharacterBundle trip(CharacterBundle b) {
        FriendlyByteBuf buf = new FriendlyByteBuf();
        CharacterBundle.STREAM_CODEC.encode(buf, b);
        CharacterBundle got = CharacterBundle.STREAM_CODEC.decode(buf);
        assertEquals(0, buf.readableBytes());
        return got;
    }

    @Test
    void gamemodeIdsAndBundles() throws Exception {
        FriendlyByteBuf buf = new FriendlyByteBuf();
        CharacterGamemode.STREAM_CODEC.encode(buf, CharacterGamemode.HARDCORE);
        // An id of 7 is written by hand after the encoded HARDCORE; decoding it gives SURVIVAL
        // rather than an error.
        buf.writeVarInt(7);
        assertEquals(CharacterGamemode.HARDCORE, CharacterGamemode.STREAM_CODEC.decode(buf));
        assertEquals(CharacterGamemode.SURVIVAL, CharacterGamemode.STREAM_CODEC.decode(buf));

        CharacterBundle empty = trip(new CharacterBundle(META, null, null, null, null, null));
        assertEquals(META, empty.meta());
        assertTrue(empty.playerData() == null && empty.appearance() == null && empty.stats() == null
                && empty.advancements() == null && empty.skinImage() == null);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(64, 32, BufferedImage.TYPE_INT_ARGB), "png", png);
        // The empty appearance array comes back as an empty array, not null, so the codec tells
        // absent from empty.
        CharacterBundle full = trip(new CharacterBundle(META, new byte[] {1}, new byte[0], "{}", "[]", png.toByteArray()));
        assertArrayEquals(new byte[] {1}, full.playerData());
        assertArrayEquals(new byte[0], full.appearance());
        assertEquals("{}[]", full.stats() + full.advancements());
        assertArrayEquals(png.toByteArray(), full.skinImage());
        // Two bytes that are not a valid skin image decode as a null skin image.
        assertNull(trip(new CharacterBundle(META, null, null, null, null, new byte[] {1, 2})).skinImage());

        // A buffer holding only a meta string that is an empty object, JSON null, or just an id
        // and a name makes decode throw DecoderException.
        for (String meta : new String[] {"{}", "null", "{\"id\":\"" + META.id() + "\",\"name\":\"A\"}"})
            assertThrows(DecoderException.class, () -> CharacterBundle.STREAM_CODEC.decode(new FriendlyByteBuf().writeUtf(meta)), meta);
    }

    @Test
    void payloadsDropBadHashesAndKeepLimits() {
        UUID player = UUID.randomUUID();
        // Non-hex, uppercase and two-character hashes pass the encoder but decode as null, leaving
        // the rest of the entry unchanged.
        for (String bad : new String[] {"zz".repeat(32), "AB".repeat(32), "ab"}) {
            FriendlyByteBuf buf = new FriendlyByteBuf();
            PlayerCharacters.Entry.STREAM_CODEC.encode(buf, new PlayerCharacters.Entry(player, null, new CharacterSkin(null, true), bad));
            assertEquals(new PlayerCharacters.Entry(player, null, new CharacterSkin(null, true), null), PlayerCharacters.Entry.STREAM_CODEC.decode(buf));
        }
        // The encoder itself throws for a 65-character hash.
        assertThrows(EncoderException.class, () -> PlayerCharacters.Entry.STREAM_CODEC.encode(new FriendlyByteBuf(),
                new PlayerCharacters.Entry(player, "A", null, "a".repeat(65))));
        // Hand-built entry bytes ending in a 65-character hash string make the decoder throw too,
        // so the length limit holds on both sides.
        FriendlyByteBuf longHash = new FriendlyByteBuf();
        longHash.writeUUID(player);
        longHash.writeBoolean(false).writeBoolean(false).writeBoolean(true);
        longHash.writeUtf("a".repeat(65));
        assertThrows(DecoderException.class, () -> PlayerCharacters.Entry.STREAM_CODEC.decode(longHash));

        FriendlyByteBuf buf = new FriendlyByteBuf();
        // A 64-character world id round-trips; 65 fails to encode and, written by hand after a
        // false flag, fails to decode.
        Request.STREAM_CODEC.encode(buf, new Request(null, "w".repeat(64)));
        assertEquals(new Request(null, "w".repeat(64)), Request.STREAM_CODEC.decode(buf));
        assertThrows(EncoderException.class, () -> Request.STREAM_CODEC.encode(new FriendlyByteBuf(), new Request(null, "w".repeat(65))));
        FriendlyByteBuf longId = new FriendlyByteBuf();
        longId.writeBoolean(false);
        longId.writeUtf("w".repeat(65));
        assertThrows(DecoderException.class, () -> Request.STREAM_CODEC.decode(longId));
        // Null and 0 for the synced save id each come back as written on the reused buffer, so
        // absent stays distinct from zero.
        for (Long synced : new Long[] {null, 0L}) {
            Upload.STREAM_CODEC.encode(buf, new Upload(null, synced));
            assertEquals(new Upload(null, synced), Upload.STREAM_CODEC.decode(buf));
        }
    }
}
