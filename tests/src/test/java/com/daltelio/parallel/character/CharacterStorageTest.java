/*
 * Drives CharacterStorage on temporary folders: creating, renaming, reskinning and deleting
 * characters, moving them between stores as bundles, importing with different flags, reading play
 * time from stats JSON, save ids, and backup timing with pruning. The export of one store feeds
 * importBundle on another, and later calls on the same id check which parts survive each step.
 */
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
    /**
     * Minimal stats JSON whose nested play_time of 1234 is the value playTimeTicks reads back.
     */
    static final String STATS = "{\"stats\":{\"minecraft:custom\":{\"minecraft:play_time\":1234}}}";
    static final CharacterSkin CUSTOM = new CharacterSkin("custom", true);
    @TempDir Path dir;

    @Test
    void keepsCharactersOnDiskAndMovesThemWhole() throws Exception {
        CharacterStorage a = new CharacterStorage(dir.resolve("a"));
        CharacterMeta alex = a.create("Alex", CharacterGamemode.SURVIVAL, CUSTOM, new byte[] {1});
        CharacterMeta noor = a.create("Noor", CharacterGamemode.CREATIVE, CharacterSkin.ACCOUNT, null);
        UUID id = alex.id();
        // list() gives the characters in creation order, Alex then Noor.
        assertEquals(List.of(alex, noor), a.list());
        a.rename(id, "Ari");
        a.setSkin(id, CUSTOM.withSlim(false), null); // keeps the image
        assertArrayEquals(new byte[] {1}, a.skinImage(id));
        a.setSkin(id, new CharacterSkin("zuri", false), null); // drops it
        assertNull(a.skinImage(id));
        a.setSkin(id, CUSTOM, new byte[] {2});
        a.writePlayerData(id, new byte[] {3});
        a.writeAppearance(id, new byte[] {4});
        Files.writeString(a.statsFile(id), STATS);
        Files.writeString(a.advancementsFile(id), "{}");
        a.markSaved(id);
        // After the writes above, the bundle carries meta, player data, appearance, stats,
        // advancements and skin image, each checked again once it has moved to store b.
        CharacterBundle bundle = a.export(id, true).orElseThrow();
        assertEquals("Ari", bundle.meta().name());

        CharacterStorage b = new CharacterStorage(dir.resolve("b"));
        // A full import into an empty store; with the third argument true the store's skin image
        // becomes the bundle's, even when the bundle has none, as the next test shows.
        b.importBundle(bundle, false, true);
        CharacterBundle got = b.export(id, true).orElseThrow();
        assertEquals(bundle.meta(), got.meta());
        assertArrayEquals(new byte[] {3}, got.playerData());
        assertArrayEquals(new byte[] {4}, got.appearance());
        assertEquals(List.of(STATS, "{}"), List.of(got.stats(), got.advancements()));
        assertArrayEquals(new byte[] {2}, got.skinImage());
        // Play time is read from the stats JSON that travelled in the bundle, 1234 here.
        assertEquals(1234, b.playTimeTicks(id));

        // A change-only import keeps the parts it lacks.
        b.importBundle(new CharacterBundle(bundle.meta().withName("Kai"), new byte[] {5}, null, null, null, null), true, false);
        got = b.export(id, true).orElseThrow();
        assertEquals("Kai", got.meta().name());
        assertArrayEquals(new byte[] {5}, got.playerData());
        assertArrayEquals(new byte[] {4}, got.appearance());
        assertEquals(STATS, got.stats());
        assertArrayEquals(new byte[] {2}, got.skinImage());

        // delete removes the whole character folder and drops it from list(), leaving only Noor.
        a.delete(id);
        assertFalse(Files.exists(dir.resolve("a").resolve(id.toString())));
        assertEquals(List.of(noor), a.list());
    }

    @Test
    void importFlagsIdentityAndSaveIds() {
        CharacterStorage s = new CharacterStorage(dir);
        CharacterMeta meta = s.create("Efe", CharacterGamemode.HARDCORE, CUSTOM, new byte[] {1});
        UUID id = meta.id();
        s.writePlayerData(id, new byte[] {2});
        // A bundle holding only meta: imported without the change-only flag it clears the player
        // data, while the skin image stays unless the third argument is true.
        CharacterBundle empty = new CharacterBundle(meta, null, null, null, null, null);
        s.importBundle(empty, false, false);
        assertTrue(s.readPlayerData(id).isEmpty());
        assertArrayEquals(new byte[] {1}, s.skinImage(id));
        s.importBundle(empty, false, true);
        assertNull(s.skinImage(id));

        s.writePlayerData(id, new byte[] {2});
        // importIdentity takes the name and skin image from the bundle but keeps the local player
        // data (2, not 7), and the stored saveId is 0, not the bundle's 9.
        s.importIdentity(new CharacterBundle(meta.withName("Sunny").withSaveId(9), new byte[] {7}, null, null, null, new byte[] {8}));
        assertEquals(new CharacterMeta(id, "Sunny", meta.createdAt(), meta.lastPlayedAt(), "custom", true, CharacterGamemode.HARDCORE, 0), s.get(id).orElseThrow());
        assertArrayEquals(new byte[] {2}, s.readPlayerData(id).orElseThrow());
        assertArrayEquals(new byte[] {8}, s.skinImage(id));

        // Each markSaved sets a non-zero save id, and two calls in a row give different values.
        s.markSaved(id);
        long saved = s.get(id).orElseThrow().saveId();
        s.markSaved(id);
        assertNotEquals(0, saved);
        assertNotEquals(saved, s.get(id).orElseThrow().saveId());
        // Synced save ids are kept per world key: nothing for w1 until it is set, and setting w2
        // leaves w1 at 7.
        assertEquals(OptionalLong.empty(), s.syncedSaveId(id, "w1"));
        s.setSyncedSaveId(id, "w1", 7);
        s.setSyncedSaveId(id, "w2", 8);
        assertEquals(OptionalLong.of(7), s.syncedSaveId(id, "w1"));
    }

    @Test
    void readsPlayTimeOrZero() {
        assertEquals(1234, CharacterStorage.playTimeTicks(STATS));
        // Each input falls back to 0: null, stats without the custom section, a JSON array,
        // unparseable text and a non-numeric play_time; a missing file does too.
        for (String bad : new String[] {null, "{\"stats\":{}}", "[]", "not json {",
                "{\"stats\":{\"minecraft:custom\":{\"minecraft:play_time\":\"x\"}}}"}) {
            assertEquals(0, CharacterStorage.playTimeTicks(bad));
        }
        assertEquals(0, CharacterStorage.playTimeTicks(dir.resolve("missing.json")));
    }

    @Test
    void backsUpPerTimingAndPrunes() throws Exception {
        CharacterStorage s = new CharacterStorage(dir);
        UUID id = s.create("Alex", CharacterGamemode.SURVIVAL, CharacterSkin.ACCOUNT, null).id();
        Path backups = dir.resolve(id + "/backups");
        // Default timing is ENTER_WORLD with a limit of five: seven rounds each make a backup and
        // pruning drops the first two, so the oldest left, sorted by name, holds byte 3.
        for (int i = 1; i <= 7; i++) { // ENTER_WORLD, limit 5
            s.writePlayerData(id, new byte[] {(byte) i});
            s.onEnterWorld(id);
            s.beforeSave(id);
        }
        assertEquals(5, count(backups));
        try (Stream<Path> oldest = Files.list(backups).sorted()) {
            assertArrayEquals(new byte[] {3}, Files.readAllBytes(oldest.findFirst().orElseThrow().resolve("player.dat")));
        }
        // Under WORLD_SAVE entering a world adds nothing and only beforeSave does, taking the
        // count from 5 to the new limit of 6.
        s.setBackupTiming(BackupTiming.WORLD_SAVE);
        s.setBackupLimit(6);
        s.onEnterWorld(id);
        assertEquals(5, count(backups));
        s.beforeSave(id);
        assertEquals(6, count(backups));

        CharacterStorage launch = new CharacterStorage(dir.resolve("x"));
        launch.setBackupTiming(BackupTiming.GAME_LAUNCH);
        launch.setBackupLimit(3);
        // Settings flow from launch into s, giving GAME_LAUNCH with a limit of 3: a fresh
        // character entering twice gets one backup, and the next beforeSave on the first character
        // brings its six down to three.
        s.copyBackupSettings(launch);
        UUID fresh = s.create("Noor", CharacterGamemode.CREATIVE, CharacterSkin.ACCOUNT, null).id();
        s.onEnterWorld(fresh);
        s.onEnterWorld(fresh);
        assertEquals(1, count(dir.resolve(fresh + "/backups")));
        s.beforeSave(id);
        assertEquals(3, count(backups));

        // Conflict copies go to a separate conflicts folder, so a limit of 0 empties backups but
        // the copy remains.
        s.keepConflictCopy(id); // kept apart, never pruned
        s.setBackupLimit(0);
        s.onEnterWorld(id);
        assertEquals(0, count(backups));
        assertEquals(1, count(dir.resolve(id + "/conflicts")));
    }

    /**
     * Counts the direct entries of a folder, closing the listing stream afterwards.
     */
    static long count(Path folder) throws Exception {
        try (Stream<Path> paths = Files.list(folder)) {
            return paths.count();
        }
    }
}
