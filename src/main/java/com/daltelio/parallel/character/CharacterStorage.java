package com.daltelio.parallel.character;

import com.daltelio.parallel.ParallelPlayers;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.OptionalLong;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.UnaryOperator;
import java.util.stream.Stream;

import org.jspecify.annotations.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * One account's characters, one folder per character id holding its files. Backups go to dated
 * folders under backups/ in it, conflict copies under conflicts/.
 */
public final class CharacterStorage {
    private static final Logger LOGGER = LoggerFactory.getLogger(ParallelPlayers.MOD_ID);

    /** Writes and reads {@link CharacterMeta}, on disk and on the wire. */
    public static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    private static final String META = "meta.json", PLAYER_DATA = "player.dat", APPEARANCE = "appearance.dat",
            STATS = "stats.json", ADVANCEMENTS = "advancements.json", SKIN = "skin.png", SYNCED = "synced.json",
            BACKUPS = "backups", CONFLICTS = "conflicts";

    /** Fixed width, so the folder names sort by time. */
    private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd_HH-mm-ss-SSS");
    private static final SecureRandom RANDOM = new SecureRandom();

    /** Character folders that entered a world since the game started, for GAME_LAUNCH backups. */
    private static final Set<Path> ENTERED = ConcurrentHashMap.newKeySet();

    private final Path dir;
    private volatile int backupLimit = 5;
    private volatile BackupTiming backupTiming = BackupTiming.ENTER_WORLD;

    public CharacterStorage(Path dir) {
        this.dir = dir;
    }

    /** Every readable character, oldest created first. */
    public synchronized List<CharacterMeta> list() {
        if (!Files.isDirectory(dir)) {
            return List.of();
        }
        try (Stream<Path> folders = Files.list(dir)) {
            return folders.map(folder -> readMeta(folder.resolve(META))).flatMap(Optional::stream)
                    .sorted(Comparator.comparingLong(CharacterMeta::createdAt).thenComparing(CharacterMeta::name))
                    .toList();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public synchronized Optional<CharacterMeta> get(UUID id) {
        return readMeta(file(id, META));
    }

    /** A new character with a random id, created and last played now, never saved (save id 0). */
    public synchronized CharacterMeta create(String name, CharacterGamemode gamemode, CharacterSkin skin, byte @Nullable [] image) {
        long now = System.currentTimeMillis();
        CharacterMeta meta = new CharacterMeta(UUID.randomUUID(), name, now, now, skin.id(), skin.slim(), gamemode, 0L);
        writeMeta(meta);
        setSkin(meta.id(), skin, image);
        return meta;
    }

    public synchronized void rename(UUID id, String name) {
        update(id, meta -> meta.withName(name));
    }

    /** A null image keeps the stored one for a custom skin; any other skin drops the image. */
    public synchronized void setSkin(UUID id, CharacterSkin skin, byte @Nullable [] image) {
        if (update(id, meta -> meta.withSkin(skin))) {
            part(file(id, SKIN), skin.isCustom() ? image : null, skin.isCustom());
        }
    }

    /** Removes the character's folder, its backups and conflict copies with it. */
    public synchronized void delete(UUID id) {
        deleteTree(dir.resolve(id.toString()));
    }

    /** Marks the character as last played now. */
    public synchronized void touch(UUID id) {
        update(id, meta -> meta.withLastPlayedAt(System.currentTimeMillis()));
    }

    /** Null when there is no image; a failed read throws UncheckedIOException. */
    public synchronized byte @Nullable [] skinImage(UUID id) {
        return read(file(id, SKIN));
    }

    public synchronized Optional<byte[]> readPlayerData(UUID id) {
        return Optional.ofNullable(read(file(id, PLAYER_DATA)));
    }

    public synchronized void writePlayerData(UUID id, byte[] data) {
        write(file(id, PLAYER_DATA), data);
    }

    public synchronized Optional<byte[]> readAppearance(UUID id) {
        return Optional.ofNullable(read(file(id, APPEARANCE)));
    }

    public synchronized void writeAppearance(UUID id, byte[] data) {
        write(file(id, APPEARANCE), data);
    }

    public Path statsFile(UUID id) {
        return file(id, STATS);
    }

    public Path advancementsFile(UUID id) {
        return file(id, ADVANCEMENTS);
    }

    public synchronized long playTimeTicks(UUID id) {
        return playTimeTicks(statsFile(id));
    }

    /** The play time in a stats file, 0 when it is missing or unreadable. */
    public static long playTimeTicks(Path statsFile) {
        try {
            return Files.isRegularFile(statsFile) ? playTimeTicks(Files.readString(statsFile, StandardCharsets.UTF_8)) : 0;
        } catch (IOException e) {
            return 0;
        }
    }

    /** stats."minecraft:custom"."minecraft:play_time", 0 when absent or unreadable. */
    public static long playTimeTicks(@Nullable String json) {
        try {
            // A missing level or a wrong type throws on the way down.
            return json == null ? 0 : JsonParser.parseString(json).getAsJsonObject().getAsJsonObject("stats")
                    .getAsJsonObject("minecraft:custom").get("minecraft:play_time").getAsLong();
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /** Gives the character a new random non-zero save id. */
    public synchronized void markSaved(UUID id) {
        long saveId = 0;
        while (saveId == 0) {
            saveId = RANDOM.nextLong();
        }
        long newSaveId = saveId;
        update(id, meta -> meta.withSaveId(newSaveId));
    }

    /** Everything stored for the character; the skin image only when asked for. */
    public synchronized Optional<CharacterBundle> export(UUID id, boolean withSkinImage) {
        return get(id).map(meta -> new CharacterBundle(meta, read(file(id, PLAYER_DATA)), read(file(id, APPEARANCE)),
                text(read(file(id, STATS))), text(read(file(id, ADVANCEMENTS))),
                withSkinImage ? read(file(id, SKIN)) : null));
    }

    /**
     * Stores a bundle, creating the character when absent; the meta is taken whole. A null part
     * keeps the stored one with keepMissing and removes it without. The skin image is only
     * stored or removed withSkinImage.
     */
    public synchronized void importBundle(CharacterBundle bundle, boolean keepMissing, boolean withSkinImage) {
        UUID id = bundle.meta().id();
        writeMeta(bundle.meta());
        part(file(id, PLAYER_DATA), bundle.playerData(), keepMissing);
        part(file(id, APPEARANCE), bundle.appearance(), keepMissing);
        part(file(id, STATS), bytes(bundle.stats()), keepMissing);
        part(file(id, ADVANCEMENTS), bytes(bundle.advancements()), keepMissing);
        if (withSkinImage) {
            part(file(id, SKIN), bundle.skinImage(), keepMissing);
        }
    }

    /** Takes only the bundle's name and skin, with its image, over the stored character. */
    public synchronized void importIdentity(CharacterBundle bundle) {
        rename(bundle.meta().id(), bundle.meta().name());
        setSkin(bundle.meta().id(), bundle.meta().skinChoice(), bundle.skinImage());
    }

    /** Copies the character's files aside before another copy replaces them; never pruned. */
    public synchronized void keepConflictCopy(UUID id) {
        copyFiles(id, CONFLICTS);
    }

    public synchronized OptionalLong syncedSaveId(UUID id, String worldId) {
        Long saveId = readSynced(id).get(worldId);
        return saveId == null ? OptionalLong.empty() : OptionalLong.of(saveId);
    }

    public synchronized void setSyncedSaveId(UUID id, String worldId, long saveId) {
        Map<String, Long> synced = readSynced(id);
        synced.put(worldId, saveId);
        write(file(id, SYNCED), bytes(GSON.toJson(synced)));
    }

    /** How many backups of each character are kept; 0 keeps none. */
    public void setBackupLimit(int limit) {
        backupLimit = limit;
    }

    public void setBackupTiming(BackupTiming timing) {
        backupTiming = timing;
    }

    public void copyBackupSettings(CharacterStorage other) {
        backupLimit = other.backupLimit;
        backupTiming = other.backupTiming;
    }

    /** Backs up for ENTER_WORLD, and for GAME_LAUNCH on the character's first entry since the game started. */
    public synchronized void onEnterWorld(UUID id) {
        boolean first = ENTERED.add(dir.resolve(id.toString()));
        backUp(id, backupTiming == BackupTiming.ENTER_WORLD || (backupTiming == BackupTiming.GAME_LAUNCH && first));
    }

    public synchronized void beforeSave(UUID id) {
        backUp(id, backupTiming == BackupTiming.WORLD_SAVE);
    }

    /** Backs up when due, then deletes the oldest backups beyond the limit. */
    private void backUp(UUID id, boolean due) {
        int limit = backupLimit;
        if (due && limit > 0) {
            copyFiles(id, BACKUPS);
        }
        Path backups = file(id, BACKUPS);
        if (Files.isDirectory(backups)) {
            try (Stream<Path> stamps = Files.list(backups)) {
                stamps.sorted(Comparator.reverseOrder()).skip(limit).toList().forEach(CharacterStorage::deleteTree);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
    }

    /** Copies the character's files, not its folders, into a new dated folder under kind. */
    private void copyFiles(UUID id, String kind) {
        if (!Files.isRegularFile(file(id, META))) {
            return;
        }
        String stamp = LocalDateTime.now().format(STAMP);
        Path target = file(id, kind).resolve(stamp);
        // Copies made in the same millisecond get a counter after the stamp.
        for (int n = 1; Files.exists(target); n++) {
            target = file(id, kind).resolve(stamp + "_%03d".formatted(n));
        }
        try (Stream<Path> files = Files.list(dir.resolve(id.toString()))) {
            Files.createDirectories(target);
            for (Path source : files.filter(Files::isRegularFile).toList()) {
                Files.copy(source, target.resolve(source.getFileName()));
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private Path file(UUID id, String name) {
        return dir.resolve(id.toString()).resolve(name);
    }

    /** Rewrites the meta when the character exists, reporting whether it does. */
    private boolean update(UUID id, UnaryOperator<CharacterMeta> change) {
        Optional<CharacterMeta> meta = get(id);
        meta.ifPresent(existing -> writeMeta(change.apply(existing)));
        return meta.isPresent();
    }

    private Map<String, Long> readSynced(UUID id) {
        try {
            Map<String, Long> synced = GSON.fromJson(text(read(file(id, SYNCED))), new TypeToken<HashMap<String, Long>>() {}.getType());
            return synced == null ? new HashMap<>() : synced;
        } catch (RuntimeException e) {
            LOGGER.warn("Ignoring unreadable sync state of character {}", id, e);
            return new HashMap<>();
        }
    }

    /** A meta missing its id, name or gamemode counts as no character, as an unreadable one does. */
    private static Optional<CharacterMeta> readMeta(Path file) {
        if (!Files.isRegularFile(file)) {
            return Optional.empty();
        }
        try {
            CharacterMeta meta = GSON.fromJson(Files.readString(file, StandardCharsets.UTF_8), CharacterMeta.class);
            return Optional.ofNullable(meta).filter(m -> m.id() != null && m.name() != null && m.gamemode() != null);
        } catch (IOException | RuntimeException e) {
            LOGGER.warn("Ignoring unreadable character {}", file, e);
            return Optional.empty();
        }
    }

    private void writeMeta(CharacterMeta meta) {
        write(file(meta.id(), META), bytes(GSON.toJson(meta)));
    }

    /** Writes the data, or with none removes the file unless keepMissing. */
    private static void part(Path file, byte @Nullable [] data, boolean keepMissing) {
        try {
            if (data != null) {
                write(file, data);
            } else if (!keepMissing) {
                Files.deleteIfExists(file);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static byte @Nullable [] bytes(@Nullable String text) {
        return text == null ? null : text.getBytes(StandardCharsets.UTF_8);
    }

    private static @Nullable String text(byte @Nullable [] data) {
        return data == null ? null : new String(data, StandardCharsets.UTF_8);
    }

    private static byte @Nullable [] read(Path file) {
        try {
            return Files.isRegularFile(file) ? Files.readAllBytes(file) : null;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static void write(Path file, byte[] data) {
        try {
            Files.createDirectories(file.getParent());
            Files.write(file, data);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static void deleteTree(Path root) {
        if (!Files.exists(root)) {
            return;
        }
        // Deepest paths first, so each folder is empty when its turn comes.
        try (Stream<Path> paths = Files.walk(root)) {
            for (Path path : paths.sorted(Comparator.reverseOrder()).toList()) {
                Files.delete(path);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
