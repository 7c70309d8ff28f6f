/*
 * Remembers one account's last active character as a UUID in a text file, read once at
 * construction and cached in a volatile field. get checks the cached id against CharacterStorage,
 * so a removed character reads as empty. File errors are logged and never thrown.
 */
package com.daltelio.parallel.character;

import com.daltelio.parallel.ParallelPlayers;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Optional;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The character active the last time we played for a player. Held in a file
 * next to that player's characters so that a second player on the same
 * computer can never resume as someone else's character.
 */
public final class ActiveCharacter {
    private static final Logger LOGGER = LoggerFactory.getLogger(ParallelPlayers.MOD_ID);

    private final Path file;
    private final CharacterStorage storage;
    /**
     * null means no active character.
     */
    private volatile UUID active;

    public ActiveCharacter(Path file, CharacterStorage storage) {
        this.file = file;
        this.storage = storage;
        this.active = load();
    }

    /**
     * Example: the id is cached but its character was deleted from storage, so this returns empty
     * while the field and file keep the id.
     */
    public Optional<UUID> get() {
        UUID id = active;
        return id == null || storage.get(id).isEmpty() ? Optional.empty() : Optional.of(id);
    }

    /**
     * A failed write is only logged, so the new id applies in memory while the file may keep the
     * old one.
     */
    public void set(UUID id) {
        write(id.toString());
        active = id;
    }

    public void clear() {
        try {
            Files.deleteIfExists(file);
        } catch (IOException e) {
            LOGGER.warn("Failed to clear active character", e);
        }
        active = null;
    }

    /**
     * A missing file means none; unreadable text or text that isn't a UUID is logged and also
     * treated as none. strip removes a trailing newline.
     */
    private UUID load() {
        try {
            if (!Files.isRegularFile(file)) {
                return null;
            }
            return UUID.fromString(Files.readString(file, StandardCharsets.UTF_8).strip());
        } catch (IOException | IllegalArgumentException e) {
            LOGGER.warn("Ignoring unreadable active character file {}", file, e);
            return null;
        }
    }

    private void write(String value) {
        try {
            // This creates the account folder first, because the file's folder may not exist yet.
            Files.createDirectories(file.getParent());
            Files.writeString(file, value, StandardCharsets.UTF_8);
        } catch (IOException e) {
            LOGGER.warn("Failed to save active character", e);
        }
    }
}
