package com.daltelio.parallel.character;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.OptionalLong;
import java.util.UUID;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CharacterStorageTest {
    private static final String STATS = "{\"stats\":{\"minecraft:custom\":{\"minecraft:play_time\":1234}}}";
    private static final CharacterSkin CUSTOM = new CharacterSkin("custom", true);

    @TempDir Path dir;

    @Test
    void keepsCharactersOnDiskAndMovesThemWhole() throws Exception {
        CharacterStorage storage = new CharacterStorage(dir.resolve("a"));
        CharacterMeta first = storage.create("Alex", CharacterGamemode.SURVIVAL, CUSTOM, new byte[] {1});
        CharacterMeta second = storage.create("Noor", CharacterGamemode.CREATIVE, CharacterSkin.ACCOUNT, null);
        assertEquals(0, first.saveId());
        assertEquals(List.of(first, second), storage.list());
        Path folder = dir.resolve("a").resolve(first.id().toString());
        assertTrue(Files.isRegularFile(folder.resolve("meta.json")));

        storage.rename(first.id(), "Ari");
        assertEquals("Ari", storage.get(first.id()).orElseThrow().name());
        // A null image keeps a custom skin's picture; a preset drops it.
        storage.setSkin(first.id(), CUSTOM.withSlim(false), null);
        assertArrayEquals(new byte[] {1}, storage.skinImage(first.id()));
        storage.setSkin(first.id(), new CharacterSkin("zuri", false), null);
        assertNull(storage.skinImage(first.id()));
        assertEquals("zuri", storage.get(first.id()).orElseThrow().skin());
        storage.setSkin(first.id(), CUSTOM, new byte[] {2});

        storage.writePlayerData(first.id(), new byte[] {3});
        storage.writeAppearance(first.id(), new byte[] {4});
        Files.writeString(storage.statsFile(first.id()), STATS);
        Files.writeString(storage.advancementsFile(first.id()), "{}");
        storage.markSaved(first.id());
        CharacterBundle bundle = storage.export(first.id(), true).orElseThrow();

        CharacterStorage other = new CharacterStorage(dir.resolve("b"));
        other.importBundle(bundle, false, true);
        CharacterBundle arrived = other.export(first.id(), true).orElseThrow();
        assertEquals(bundle.meta(), arrived.meta());
        assertArrayEquals(new byte[] {3}, arrived.playerData());
        assertArrayEquals(new byte[] {4}, arrived.appearance());
        assertEquals(STATS, arrived.stats());
        assertEquals("{}", arrived.advancements());
        assertArrayEquals(new byte[] {2}, arrived.skinImage());
        assertEquals(1234, other.playTimeTicks(first.id()));

        // A change-only import keeps the parts it lacks.
        other.importBundle(new CharacterBundle(bundle.meta().withName("Kai"), new byte[] {5}, null, null, null, null), true, false);
        CharacterBundle changed = other.export(first.id(), true).orElseThrow();
        assertEquals("Kai", changed.meta().name());
        assertArrayEquals(new byte[] {5}, changed.playerData());
        assertArrayEquals(new byte[] {4}, changed.appearance());
        assertEquals(STATS, changed.stats());
        assertArrayEquals(new byte[] {2}, changed.skinImage());

        storage.delete(first.id());
        assertFalse(Files.exists(folder));
        assertEquals(List.of(second), storage.list());
        assertTrue(storage.export(first.id(), true).isEmpty());
    }

    @Test
    void importFlagsAndIdentity() {
        CharacterStorage storage = new CharacterStorage(dir);
        CharacterMeta meta = storage.create("Efe", CharacterGamemode.HARDCORE, CUSTOM, new byte[] {1});
        storage.writePlayerData(meta.id(), new byte[] {2});
        CharacterBundle empty = new CharacterBundle(meta, null, null, null, null, null);

        // Without the skin flag the image is left alone; without keepMissing the rest goes.
        storage.importBundle(empty, false, false);
        assertTrue(storage.readPlayerData(meta.id()).isEmpty());
        assertArrayEquals(new byte[] {1}, storage.skinImage(meta.id()));
        storage.importBundle(empty, false, true);
        assertNull(storage.skinImage(meta.id()));

        // The identity import takes name and skin with its image, nothing else.
        storage.writePlayerData(meta.id(), new byte[] {2});
        CharacterMeta renamed = meta.withName("Sunny").withSkin(CUSTOM).withSaveId(9);
        storage.importIdentity(new CharacterBundle(renamed, new byte[] {7}, null, null, null, new byte[] {8}));
        CharacterMeta stored = storage.get(meta.id()).orElseThrow();
        assertEquals("Sunny", stored.name());
        assertEquals(meta.saveId(), stored.saveId());
        assertArrayEquals(new byte[] {2}, storage.readPlayerData(meta.id()).orElseThrow());
        assertArrayEquals(new byte[] {8}, storage.skinImage(meta.id()));

        // An import creates a missing character.
        UUID id = UUID.randomUUID();
        storage.importBundle(new CharacterBundle(new CharacterMeta(id, "Makena", 1, 2, null, false, CharacterGamemode.SURVIVAL, 5), null, null, null, null, null), true, false);
        assertEquals(5, storage.get(id).orElseThrow().saveId());
    }

    @Test
    void readsPlayTimeOrZero() throws Exception {
        assertEquals(1234, CharacterStorage.playTimeTicks(STATS));
        assertEquals(0, CharacterStorage.playTimeTicks((String) null));
        assertEquals(0, CharacterStorage.playTimeTicks("{\"stats\":{}}"));
        assertEquals(0, CharacterStorage.playTimeTicks("{\"stats\":{\"minecraft:custom\":{\"minecraft:play_time\":\"x\"}}}"));
        assertEquals(0, CharacterStorage.playTimeTicks("not json {"));
        assertEquals(0, CharacterStorage.playTimeTicks("[]"));
        assertEquals(0, CharacterStorage.playTimeTicks(dir.resolve("missing.json")));
        Files.writeString(dir.resolve("s.json"), STATS);
        assertEquals(1234, CharacterStorage.playTimeTicks(dir.resolve("s.json")));
    }

    @Test
    void saveIdsAndSyncedSaveIds() {
        CharacterStorage storage = new CharacterStorage(dir);
        UUID id = storage.create("Steve", CharacterGamemode.SURVIVAL, CharacterSkin.ACCOUNT, null).id();
        storage.markSaved(id);
        long saved = storage.get(id).orElseThrow().saveId();
        assertNotEquals(0, saved);
        storage.markSaved(id);
        assertNotEquals(saved, storage.get(id).orElseThrow().saveId());

        assertEquals(OptionalLong.empty(), storage.syncedSaveId(id, "w1"));
        storage.setSyncedSaveId(id, "w1", 7);
        storage.setSyncedSaveId(id, "w2", 8);
        assertEquals(OptionalLong.of(7), storage.syncedSaveId(id, "w1"));
        assertEquals(OptionalLong.of(8), storage.syncedSaveId(id, "w2"));
    }

    @Test
    void backsUpPerTimingAndPrunes() throws Exception {
        CharacterStorage storage = new CharacterStorage(dir);
        UUID id = storage.create("Alex", CharacterGamemode.SURVIVAL, CharacterSkin.ACCOUNT, null).id();
        Path backups = dir.resolve(id.toString()).resolve("backups");

        // Default: ENTER_WORLD, limit 5; the newest backups stay.
        for (int i = 1; i <= 7; i++) {
            storage.writePlayerData(id, new byte[] {(byte) i});
            storage.onEnterWorld(id);
            storage.beforeSave(id);
        }
        List<Path> kept = sorted(backups);
        assertEquals(5, kept.size());
        assertArrayEquals(new byte[] {3}, Files.readAllBytes(kept.get(0).resolve("player.dat")));
        assertTrue(Files.isRegularFile(kept.get(4).resolve("meta.json")));

        storage.setBackupTiming(BackupTiming.WORLD_SAVE);
        storage.setBackupLimit(6);
        storage.onEnterWorld(id);
        assertEquals(5, sorted(backups).size());
        storage.beforeSave(id);
        assertEquals(6, sorted(backups).size());

        // GAME_LAUNCH: only a character's first entry since the game started, as copied settings.
        CharacterStorage launch = new CharacterStorage(dir.resolve("other"));
        launch.setBackupTiming(BackupTiming.GAME_LAUNCH);
        launch.setBackupLimit(3);
        storage.copyBackupSettings(launch);
        UUID fresh = storage.create("Noor", CharacterGamemode.CREATIVE, CharacterSkin.ACCOUNT, null).id();
        storage.onEnterWorld(fresh);
        storage.onEnterWorld(fresh);
        storage.beforeSave(fresh);
        assertEquals(1, sorted(dir.resolve(fresh.toString()).resolve("backups")).size());
        storage.beforeSave(id);
        assertEquals(3, sorted(backups).size());

        // Limit 0 keeps none; conflict copies are apart and never pruned.
        storage.keepConflictCopy(id);
        storage.setBackupLimit(0);
        storage.onEnterWorld(id);
        assertEquals(0, sorted(backups).size());
        assertEquals(1, sorted(dir.resolve(id.toString()).resolve("conflicts")).size());
    }

    private static List<Path> sorted(Path folder) throws Exception {
        try (Stream<Path> paths = Files.list(folder)) {
            return paths.sorted().toList();
        }
    }
}
