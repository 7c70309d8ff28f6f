/*
 * Three moments a backup can run, each giving a key such as
 * parallel.settings.backup_timing.world_save.
 */
package com.daltelio.parallel.character;

import java.util.Locale;

public enum BackupTiming {
    ENTER_WORLD, WORLD_SAVE, GAME_LAUNCH;

    public String translationKey() {
        return "parallel.settings.backup_timing." + name().toLowerCase(Locale.ROOT);
    }
}
