package com.daltelio.parallel.character;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Optional;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;

class CharacterSkinTest {
    private static byte[] png(int width, int height) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB), "png", out);
        return out.toByteArray();
    }

    @Test
    void checksImages() throws Exception {
        assertEquals(Optional.empty(), CharacterSkin.imageProblem(png(64, 64)));
        assertTrue(CharacterSkin.isSkinImage(png(64, 32)));
        assertEquals(Optional.of(CharacterSkin.ImageProblem.WRONG_SIZE), CharacterSkin.imageProblem(png(64, 16)));
        assertEquals(Optional.of(CharacterSkin.ImageProblem.WRONG_SIZE), CharacterSkin.imageProblem(png(32, 64)));
        assertEquals(Optional.of(CharacterSkin.ImageProblem.TOO_LARGE), CharacterSkin.imageProblem(new byte[24577]));
        assertFalse(CharacterSkin.isSkinImage(new byte[24577]));
        assertEquals(Optional.of(CharacterSkin.ImageProblem.NOT_PNG), CharacterSkin.imageProblem("hello".getBytes(StandardCharsets.UTF_8)));
        byte[] badSignature = png(64, 64);
        badSignature[1] = 'J';
        assertEquals(Optional.of(CharacterSkin.ImageProblem.NOT_PNG), CharacterSkin.imageProblem(badSignature));
        byte[] noHeader = png(64, 64);
        noHeader[12] = 'X';
        assertEquals(Optional.of(CharacterSkin.ImageProblem.NOT_PNG), CharacterSkin.imageProblem(noHeader));
        assertEquals(Optional.of(CharacterSkin.ImageProblem.NOT_PNG), CharacterSkin.imageProblem(Arrays.copyOf(png(64, 64), 20)));
        assertEquals("parallel.skin.error.too_large", CharacterSkin.ImageProblem.TOO_LARGE.translationKey());
    }

    @Test
    void hashesAsLowercaseSha256() {
        String hash = CharacterSkin.hash("abc".getBytes(StandardCharsets.UTF_8));
        assertEquals("ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad", hash);
        assertTrue(CharacterSkin.isHash(hash));
        assertFalse(CharacterSkin.isHash(hash.toUpperCase()));
        assertFalse(CharacterSkin.isHash(hash.substring(1)));
        assertFalse(CharacterSkin.isHash(hash.substring(1) + "g"));
    }

    @Test
    void knowsItsKinds() {
        assertTrue(CharacterSkin.ACCOUNT.isAccount());
        assertTrue(new CharacterSkin("zuri", true).isPreset());
        assertFalse(new CharacterSkin("../x", false).isPreset());
        assertTrue(new CharacterSkin("custom", false).isCustom());
        assertEquals(9, CharacterSkin.PRESETS.size());
    }
}
