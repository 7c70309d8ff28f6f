/*
 * An immutable character entry; each with method returns a copy with one choice replaced and every
 * other field, gamemode and saveId included, kept.
 */
package com.daltelio.parallel.character;

import java.util.UUID;

import org.jspecify.annotations.Nullable;

/**
 * One character's entry in the character list.
 */
public record CharacterMeta(UUID id, String name, long createdAt, long lastPlayedAt,
                            @Nullable String skin, boolean slim, CharacterGamemode gamemode, long saveId) {
    public CharacterMeta withName(String newName) {
        return new CharacterMeta(id, newName, createdAt, lastPlayedAt, skin, slim, gamemode, saveId);
    }

    public CharacterMeta withLastPlayedAt(long time) {
        return new CharacterMeta(id, name, createdAt, time, skin, slim, gamemode, saveId);
    }

    /**
     * A skin choice is stored flat as its id and slim flag; skinChoice rebuilds the pair from
     * those two fields.
     */
    public CharacterMeta withSkin(CharacterSkin newSkin) {
        return new CharacterMeta(id, name, createdAt, lastPlayedAt, newSkin.id(), newSkin.slim(), gamemode, saveId);
    }

    public CharacterMeta withSaveId(long newSaveId) {
        return new CharacterMeta(id, name, createdAt, lastPlayedAt, skin, slim, gamemode, newSaveId);
    }

    public CharacterSkin skinChoice() {
        return new CharacterSkin(skin, slim);
    }
}
