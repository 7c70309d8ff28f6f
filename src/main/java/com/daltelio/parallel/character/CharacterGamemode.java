package com.daltelio.parallel.character;

import com.google.gson.annotations.SerializedName;

import io.netty.buffer.ByteBuf;

import java.util.Locale;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.util.ByIdMap;
import net.minecraft.world.level.GameType;

/**
 * The one game mode a character plays. A character can only ever join a world
 * with that same game mode.
 */
public enum CharacterGamemode {
    /**
     * Lowercase names fix the stored JSON form independently of the constant names.
     */
    @SerializedName("survival") SURVIVAL,
    @SerializedName("creative") CREATIVE,
    @SerializedName("hardcore") HARDCORE;

    /**
     * Encoded by ordinal, so reordering constants changes the wire ids. An out-of-range id decodes
     * as the first constant, SURVIVAL.
     */
    public static final StreamCodec<ByteBuf, CharacterGamemode> STREAM_CODEC =
            ByteBufCodecs.idMapper(ByIdMap.continuous(Enum::ordinal, values(), ByIdMap.OutOfBoundsStrategy.ZERO), Enum::ordinal);

    /** The game mode matching how a world is set up. */
    public static CharacterGamemode ofWorld(boolean hardcore, GameType defaultGameType, boolean cheatsAllowed) {
        // Hardcore wins over both the default game type and cheats.
        if (hardcore) {
            return HARDCORE;
        }
        // Cheats alone make a world CREATIVE, even when its default game type is survival.
        return defaultGameType == GameType.CREATIVE || cheatsAllowed ? CREATIVE : SURVIVAL;
    }

    /** A character can only join a world whose game mode is exactly the same. */
    public boolean canJoin(CharacterGamemode world) {
        return this == world;
    }

    public String id() {
        // Also the form used in translation keys, e.g. HARDCORE gives "hardcore".
        return name().toLowerCase(Locale.ROOT);
    }

    public String translationKey() {
        return "parallel.gamemode." + id();
    }

    public String descriptionKey() {
        return "parallel.gamemode." + id() + ".description";
    }
}
