package com.daltelio.parallel.character;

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
import java.util.stream.Stream;

import org.jspecify.annotations.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * One account's characters on disk, one folder per character id:
 * meta.json, player.dat, appearance.dat, stats.json, advancements.json, skin.png and
 * synced.json (the save id last synced with each world). Backups go to dated folders under
 * backups/, conflict copies under conflicts/.
 */
public final class CharacterStorage {
    private static final Logger LOGGER = LoggerFactory.getLogger("parallel");

    /** Writes and reads {@link CharacterMeta}, also on the wire. */
    public static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    private static final String META = "meta.json";
    private static final String PLAYER_DATA = "player.dat";
    private static final String APPEARANCE = "appearance.dat";
    private static final String STATS = "stats.json";
    private static final String ADVANCEMENTS = "advancements.json";
    private static final String SKIN = "skin.png";
    private static final String SYNCED = "synced.json";
    private static final String BACKUPS = "backups";
    private static final String CONFLICTS = "conflicts";

    /** Fixed width, so sorting the folder names sorts them by time. */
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
            return folders.filter(Files::isDirectory)
                    .map(folder -> readMeta(folder.resolve(META)))
                    .flatMap(Optional::stream)
                    .sorted(Comparator.comparingLong(CharacterMeta::createdAt).thenComparing(CharacterMeta::name))
                    .toList();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public synchronized Optional<CharacterMeta> get(UUID id) {
        return readMeta(folder(id).resolve(META));
    }

    /** A new character with a random id, created and last played now, never saved (save id 0). */
    public synchronized CharacterMeta create(String name, CharacterGamemode gamemode, CharacterSkin skin, byte @Nullable [] image) {
        long now = System.currentTimeMillis();
        CharacterMeta meta = new CharacterMeta(UUID.randomUUID(), name, now, now, skin.id(), skin.slim(), gamemode, 0L);
        writeMeta(meta);
        if (skin.isCustom() && image != null) {
            write(folder(meta.id()).resolve(SKIN), image);
        }
        return meta;
    }

    public synchronized void rename(UUID id, String name) {
        get(id).ifPresent(meta -> writeMeta(meta.withName(name)));
    }

    /** A null image keeps the stored one for a custom skin; any other skin drops the image. */
    public synchronized void setSkin(UUID id, CharacterSkin skin, byte @Nullable [] image) {
        Optional<CharacterMeta> meta = get(id);
        if (meta.isEmpty()) {
            return;
        }
        writeMeta(meta.get().withSkin(skin));
        if (!skin.isCustom()) {
            deleteFile(folder(id).resolve(SKIN));
        } else if (image != null) {
            write(folder(id).resolve(SKIN), image);
        }
    }

    /** Removes the character's folder, backups and conflict copies included. */
    public synchronized void delete(UUID id) {
        Path folder = folder(id);
        if (!Files.exists(folder)) {
            return;
        }
        try {
            deleteTree(folder);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        ENTERED.remove(folder);
    }

    /** Marks the character as last played now. */
    public synchronized void touch(UUID id) {
        get(id).ifPresent(meta -> writeMeta(meta.withLastPlayedAt(System.currentTimeMillis())));
    }

    /** The stored skin image, null when there is none; a failed read throws UncheckedIOException. */
    public synchronized byte @Nullable [] skinImage(UUID id) {
        return read(folder(id).resolve(SKIN));
    }

    public synchronized Optional<byte[]> readPlayerData(UUID id) {
        return Optional.ofNullable(read(folder(id).resolve(PLAYER_DATA)));
    }

    public synchronized void writePlayerData(UUID id, byte[] data) {
        write(folder(id).resolve(PLAYER_DATA), data);
    }

    public synchronized Optional<byte[]> readAppearance(UUID id) {
        return Optional.ofNullable(read(folder(id).resolve(APPEARANCE)));
    }

    public synchronized void writeAppearance(UUID id, byte[] data) {
        write(folder(id).resolve(APPEARANCE), data);
    }

    /** Where the game reads and writes the character's statistics. */
    public Path statsFile(UUID id) {
        return folder(id).resolve(STATS);
    }

    public Path advancementsFile(UUID id) {
        return folder(id).resolve(ADVANCEMENTS);
    }

    public synchronized long playTimeTicks(UUID id) {
        return playTimeTicks(statsFile(id));
    }

    /** The play time in a stats file, 0 when the file is missing or unreadable. */
    public static long playTimeTicks(Path statsFile) {
        if (!Files.isRegularFile(statsFile)) {
            return 0;
        }
        try {
            return playTimeTicks(Files.readString(statsFile, StandardCharsets.UTF_8));
        } catch (IOException e) {
            return 0;
        }
    }

    /** stats."minecraft:custom"."minecraft:play_time" of a stats JSON, 0 when absent or unreadable. */
    public static long playTimeTicks(@Nullable String json) {
        if (json == null) {
            return 0;
        }
        try {
            // Any missing level or wrong type throws on the way down and counts as no play time.
            return JsonParser.parseString(json).getAsJsonObject()
                    .getAsJsonObject("stats")
                    .getAsJsonObject("minecraft:custom")
                    .get("minecraft:play_time").getAsLong();
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /** Gives the character a new random non-zero save id, telling this save from every other. */
    public synchronized void markSaved(UUID id) {
        long saveId;
        do {
            saveId = RANDOM.nextLong();
        } while (saveId == 0);
        long newSaveId = saveId;
        get(id).ifPresent(meta -> writeMeta(meta.withSaveId(newSaveId)));
    }

    /** Everything stored for the character; the skin image only when asked for. */
    public synchronized Optional<CharacterBundle> export(UUID id, boolean withSkinImage) {
        Path folder = folder(id);
        return get(id).map(meta -> new CharacterBundle(meta,
                read(folder.resolve(PLAYER_DATA)),
                read(folder.resolve(APPEARANCE)),
                readString(folder.resolve(STATS)),
                readString(folder.resolve(ADVANCEMENTS)),
                withSkinImage ? read(folder.resolve(SKIN)) : null));
    }

    /**
     * Stores a bundle, creating the character when absent. The meta is taken whole. A null part
     * leaves the stored one with keepMissing and removes it without; the skin image is only
     * touched withSkinImage.
     */
    public synchronized void importBundle(CharacterBundle bundle, boolean keepMissing, boolean withSkinImage) {
        Path folder = folder(bundle.meta().id());
        writeMeta(bundle.meta());
        part(folder.resolve(PLAYER_DATA), bundle.playerData(), keepMissing);
        part(folder.resolve(APPEARANCE), bundle.appearance(), keepMissing);
        part(folder.resolve(STATS), bytes(bundle.stats()), keepMissing);
        part(folder.resolve(ADVANCEMENTS), bytes(bundle.advancements()), keepMissing);
        if (withSkinImage) {
            part(folder.resolve(SKIN), bundle.skinImage(), keepMissing);
        }
    }

    /** Takes only the bundle's name and skin (with its image) over the stored character. */
    public synchronized void importIdentity(CharacterBundle bundle) {
        UUID id = bundle.meta().id();
        get(id).ifPresent(meta -> writeMeta(meta.withName(bundle.meta().name())));
        setSkin(id, bundle.meta().skinChoice(), bundle.skinImage());
    }

    /** Copies the character's files aside before another copy replaces them; never pruned. */
    public synchronized void keepConflictCopy(UUID id) {
        copyFiles(id, CONFLICTS);
    }

    /** The save id last synced with the world, empty when the character never synced there. */
    public synchronized OptionalLong syncedSaveId(UUID id, String worldId) {
        Long saveId = readSynced(id).get(worldId);
        return saveId == null ? OptionalLong.empty() : OptionalLong.of(saveId);
    }

    public synchronized void setSyncedSaveId(UUID id, String worldId, long saveId) {
        Map<String, Long> synced = readSynced(id);
        synced.put(worldId, saveId);
        write(folder(id).resolve(SYNCED), bytes(GSON.toJson(synced)));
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

    /**
     * Backs up for ENTER_WORLD, and for GAME_LAUNCH the first time the character enters a world
     * since the game started; then prunes.
     */
    public synchronized void onEnterWorld(UUID id) {
        boolean first = ENTERED.add(folder(id));
        BackupTiming timing = backupTiming;
        backUp(id, timing == BackupTiming.ENTER_WORLD || (timing == BackupTiming.GAME_LAUNCH && first));
    }

    /** Backs up for WORLD_SAVE, then prunes. */
    public synchronized void beforeSave(UUID id) {
        backUp(id, backupTiming == BackupTiming.WORLD_SAVE);
    }

    private void backUp(UUID id, boolean due) {
        int limit = backupLimit;
        if (due && limit > 0) {
            copyFiles(id, BACKUPS);
        }
        // The oldest backups beyond the limit go, whether or not one was just made.
        Path backups = folder(id).resolve(BACKUPS);
        if (!Files.isDirectory(backups)) {
            return;
        }
        try (Stream<Path> stamps = Files.list(backups)) {
            List<Path> sorted = stamps.sorted(Comparator.reverseOrder()).toList();
            for (Path old : sorted.subList(Math.min(limit, sorted.size()), sorted.size())) {
                deleteTree(old);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Copies the character's files (not its folders) into a new dated folder under kind. */
    private void copyFiles(UUID id, String kind) {
        Path folder = folder(id);
        if (!Files.isRegularFile(folder.resolve(META))) {
            return;
        }
        try {
            String stamp = LocalDateTime.now().format(STAMP);
            Path target = folder.resolve(kind).resolve(stamp);
            // Two copies in the same millisecond get a counter after the stamp.
            for (int n = 1; Files.exists(target); n++) {
                target = folder.resolve(kind).resolve(stamp + "_%03d".formatted(n));
            }
            Files.createDirectories(target);
            try (Stream<Path> files = Files.list(folder)) {
                for (Path file : files.filter(Files::isRegularFile).toList()) {
                    Files.copy(file, target.resolve(file.getFileName()));
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private Path folder(UUID id) {
        return dir.resolve(id.toString());
    }

    private Map<String, Long> readSynced(UUID id) {
        String json = readString(folder(id).resolve(SYNCED));
        try {
            Map<String, Long> synced = json == null ? null : GSON.fromJson(json, new TypeToken<HashMap<String, Long>>() {}.getType());
            return synced == null ? new HashMap<>() : synced;
        } catch (RuntimeException e) {
            LOGGER.warn("Ignoring unreadable sync state of character {}", id, e);
            return new HashMap<>();
        }
    }

    /** A meta missing its id, name or gamemode, or unreadable, counts as no character. */
    private static Optional<CharacterMeta> readMeta(Path file) {
        if (!Files.isRegularFile(file)) {
            return Optional.empty();
        }
        try {
            CharacterMeta meta = GSON.fromJson(Files.readString(file, StandardCharsets.UTF_8), CharacterMeta.class);
            return meta == null || meta.id() == null || meta.name() == null || meta.gamemode() == null
                    ? Optional.empty() : Optional.of(meta);
        } catch (IOException | RuntimeException e) {
            LOGGER.warn("Ignoring unreadable character {}", file, e);
            return Optional.empty();
        }
    }

    private void writeMeta(CharacterMeta meta) {
        write(folder(meta.id()).resolve(META), bytes(GSON.toJson(meta)));
    }

    private static void part(Path file, byte @Nullable [] data, boolean keepMissing) {
        if (data != null) {
            write(file, data);
        } else if (!keepMissing) {
            deleteFile(file);
        }
    }

    private static byte @Nullable [] bytes(@Nullable String text) {
        return text == null ? null : text.getBytes(StandardCharsets.UTF_8);
    }

    private static @Nullable String readString(Path file) {
        byte[] data = read(file);
        return data == null ? null : new String(data, StandardCharsets.UTF_8);
    }

    private static byte @Nullable [] read(Path file) {
        if (!Files.isRegularFile(file)) {
            return null;
        }
        try {
            return Files.readAllBytes(file);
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

    private static void deleteFile(Path file) {
        try {
            Files.deleteIfExists(file);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static void deleteTree(Path root) throws IOException {
        // Deepest paths first, so every folder is empty when its turn comes.
        try (Stream<Path> paths = Files.walk(root)) {
            for (Path path : paths.sorted(Comparator.reverseOrder()).toList()) {
                Files.delete(path);
            }
        }
    }
}
