package com.daltelio.parallel.character;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.HexFormat;
import java.util.List;
import java.util.Locale;
import java.util.Optional;

import org.jspecify.annotations.Nullable;

/**
 * The skin a character wears: the account's (no id), one of the game's default skins, or
 * "custom" for an imported image stored with the character.
 */
public record CharacterSkin(@Nullable String id, boolean slim) {
    public static final CharacterSkin ACCOUNT = new CharacterSkin(null, false);

    /** The game's nine default skins, in the order the skin screen lists them. */
    public static final List<String> PRESETS = List.of("steve", "alex", "ari", "efe", "kai", "makena", "noor", "sunny", "zuri");

    public static final String CUSTOM = "custom";

    /** Largest accepted skin image, 24576 bytes (24 KiB). */
    public static final int MAX_IMAGE_SIZE = 24576;

    private static final byte[] PNG_SIGNATURE = {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'};

    public enum ImageProblem {
        TOO_LARGE, NOT_PNG, WRONG_SIZE;

        public String translationKey() {
            // For example, WRONG_SIZE gives "parallel.skin.error.wrong_size".
            return "parallel.skin.error." + name().toLowerCase(Locale.ROOT);
        }
    }

    public boolean isAccount() {
        return id == null;
    }

    /** Only the nine known ids count, so an unknown id from elsewhere never names a texture. */
    public boolean isPreset() {
        return id != null && PRESETS.contains(id);
    }

    public boolean isCustom() {
        return CUSTOM.equals(id);
    }

    public CharacterSkin withSlim(boolean newSlim) {
        return new CharacterSkin(id, newSlim);
    }

    /**
     * What keeps the bytes from being a skin, read from the PNG header alone: the size first, then
     * the signature and the IHDR chunk, then the dimensions (64x64 or the legacy 64x32).
     */
    public static Optional<ImageProblem> imageProblem(byte[] png) {
        if (png.length > MAX_IMAGE_SIZE) {
            return Optional.of(ImageProblem.TOO_LARGE);
        }
        // 8 signature bytes, then the IHDR chunk: length (4), type (4), width (4), height (4).
        if (png.length < 24 || !Arrays.equals(png, 0, 8, PNG_SIGNATURE, 0, 8)
                || !new String(png, 12, 4, StandardCharsets.US_ASCII).equals("IHDR")) {
            return Optional.of(ImageProblem.NOT_PNG);
        }
        int width = readInt(png, 16);
        int height = readInt(png, 20);
        return width == 64 && (height == 64 || height == 32) ? Optional.empty() : Optional.of(ImageProblem.WRONG_SIZE);
    }

    public static boolean isSkinImage(byte[] png) {
        return imageProblem(png).isEmpty();
    }

    /** SHA-256 of the bytes as 64 lowercase hex digits. */
    public static String hash(byte[] data) {
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(data));
        } catch (NoSuchAlgorithmException e) {
            // Every Java runtime is required to offer SHA-256.
            throw new IllegalStateException(e);
        }
    }

    /** Whether the text has the form {@link #hash} gives; uppercase hex is refused. */
    public static boolean isHash(String text) {
        return text.length() == 64 && text.chars().allMatch(c -> (c >= '0' && c <= '9') || (c >= 'a' && c <= 'f'));
    }

    private static int readInt(byte[] bytes, int at) {
        // PNG stores numbers big-endian.
        return (bytes[at] & 0xFF) << 24 | (bytes[at + 1] & 0xFF) << 16 | (bytes[at + 2] & 0xFF) << 8 | (bytes[at + 3] & 0xFF);
    }
}
