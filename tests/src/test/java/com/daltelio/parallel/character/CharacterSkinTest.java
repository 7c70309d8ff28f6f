/*
 * Checks the skin validation and hashing helpers against images built in memory: accepted sizes,
 * the byte limit, the PNG signature and header, a problem's translation key and the lowercase hex
 * form of a SHA-256 hash.
 */
package com.daltelio.parallel.character;

import static com.daltelio.parallel.character.CharacterSkin.ImageProblem.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.Optional;
import javax.imageio.ImageIO;
import org.junit.jupiter.api.Test;

class CharacterSkinTest {
    /**
     * Encodes a blank ARGB image of the given size as PNG bytes, so each case starts from a valid
     * file and changes only one thing.
     */
    static byte[] png(int width, int height) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB), "png", out);
        return out.toByteArray();
    }

    @Test
    void checksImages() throws Exception {
        assertTrue(CharacterSkin.isSkinImage(png(64, 64)));
        assertTrue(CharacterSkin.isSkinImage(png(64, 32)));
        // 64x16 and 32x64 are refused while 64x64 and 64x32 pass, so in these cases width must be
        // 64 and height 64 or 32.
        assertEquals(Optional.of(WRONG_SIZE), CharacterSkin.imageProblem(png(64, 16)));
        assertEquals(Optional.of(WRONG_SIZE), CharacterSkin.imageProblem(png(32, 64)));
        // The array is not a PNG either, yet TOO_LARGE is reported, so the size problem comes
        // ahead of NOT_PNG.
        assertEquals(Optional.of(TOO_LARGE), CharacterSkin.imageProblem(new byte[24577]));
        assertEquals(Optional.of(NOT_PNG), CharacterSkin.imageProblem("hello".getBytes()));
        byte[] signature = png(64, 64), header = png(64, 64);
        // Byte 1 lies in the fixed 8-byte PNG signature; byte 12 is the first letter of the first
        // chunk type, which the PNG standard requires to be IHDR.
        signature[1] = 'J';
        header[12] = 'X';
        assertEquals(Optional.of(NOT_PNG), CharacterSkin.imageProblem(signature));
        assertEquals(Optional.of(NOT_PNG), CharacterSkin.imageProblem(header));
        assertEquals("parallel.skin.error.wrong_size", WRONG_SIZE.translationKey());
    }

    @Test
    void hashesAsLowercaseSha256() {
        String hash = CharacterSkin.hash("abc".getBytes());
        assertEquals("ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad", hash);
        assertTrue(CharacterSkin.isHash(hash));
        assertFalse(CharacterSkin.isHash(hash.toUpperCase()));
        assertFalse(CharacterSkin.isHash(hash.substring(1)));
        assertFalse(new CharacterSkin("../x", false).isPreset());
    }
}
