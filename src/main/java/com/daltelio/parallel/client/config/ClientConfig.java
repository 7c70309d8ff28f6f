package com.daltelio.parallel.client.config;

import com.daltelio.parallel.ParallelPlayers;
import com.daltelio.parallel.character.BackupTiming;
import com.daltelio.parallel.config.ConfigFile;

/**
 * Client-side preferences: how the doll on the character switcher is drawn,
 * how character backups are kept and how long the leave countdown waits.
 * <p>
 * {@link #reload()} reads the file and applies it; {@link #save()} writes this
 * one and applies it.
 */
public final class ClientConfig {
    private static final String FILE = "client";

    /**
     * Volatile, so a config published by reload() or save() on one thread is seen by get() on
     * another.
     */
    private static volatile ClientConfig current = new ClientConfig();

    public static ClientConfig get() {
        return current;
    }

    /**
     * apply() clamps the loaded values and fills a missing timing before publishing, so get()
     * never hands out a backup limit above 20 or a wait of 0.
     */
    public static void reload() {
        ClientConfig loaded = ConfigFile.load(FILE, ClientConfig.class, ClientConfig::new);
        loaded.apply();
    }

    /**
     * Whether the doll's head follows the cursor. On by default.
     */
    public boolean dollFollowsCursor = true;
    /**
     * The armor on the doll. On by default.
     */
    public boolean dollShowsArmor = true;
    /**
     * The held items on the doll. On by default.
     */
    public boolean dollShowsItems = true;

    /**
     * How many backups of each character to keep; 0 keeps none.
     */
    public int backupLimit = 5;

    /**
     * When backups are written; on entering the world by default.
     */
    public BackupTiming backupTiming = BackupTiming.ENTER_WORLD;

    /**
     * Longest wait the leave countdown may be set to, in seconds.
     */
    public static final int MAX_LEAVE_WAIT = 10;

    /**
     * How many backups of one character may be kept at most.
     */
    public static final int MAX_BACKUP_LIMIT = 20;

    /**
     * The seconds the leave countdown waits, clamped to 1 through
     * {@link #MAX_LEAVE_WAIT}.
     */
    public int leaveWaitSeconds = 5;

    private void apply() {
        // For example, a backupLimit of 50 becomes 20 and -3 becomes 0. A leaveWaitSeconds of 0
        // becomes 1.
        backupLimit = Math.clamp(backupLimit, 0, MAX_BACKUP_LIMIT);
        leaveWaitSeconds = Math.clamp(leaveWaitSeconds, 1, MAX_LEAVE_WAIT);
        if (backupTiming == null) {
            backupTiming = BackupTiming.ENTER_WORLD;
        }
        // Published only after the clamps, then pushed to the character store, so both see the
        // same limit and timing.
        current = this;
        ParallelPlayers.characters().setBackupLimit(backupLimit);
        ParallelPlayers.characters().setBackupTiming(backupTiming);
    }

    public void save() {
        ConfigFile.save(FILE, this);
        // The file is written before apply() clamps, so it keeps the values as they were set. The
        // in-memory copy is the clamped one.
        apply();
    }
}
