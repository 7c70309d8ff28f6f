package com.daltelio.parallel.config;

/**
 * Server configuration, stored in its own file.
 */
public final class ServerConfig {
    private static final String FILE = "server";

    /**
     * Volatile, so a reload or save on one thread is seen by readers on others. This holds the
     * defaults until the first reload.
     */
    private static volatile ServerConfig current = new ServerConfig();

    /**
     * Whether characters are enabled on this server.
     */
    public boolean charactersEnabled = true;

    /**
     * Whether a character is kept in the gamemode of whichever world it is
     * played in.
     */
    public boolean enforceGamemodes = true;

    /**
     * Whether operators see players' usernames by default.
     */
    public boolean revealUsernamesToOperators = true;

    /**
     * Upper bound for {@link #syncIntervalSeconds}.
     */
    public static final int MAX_SYNC_INTERVAL = 600;
    /**
     * Sync interval in seconds; zero turns it off.
     */
    public int syncIntervalSeconds = 60;

    public static ServerConfig get() {
        return current;
    }

    /**
     * Reads the file again, clamps the sync interval and makes the result
     * current.
     */
    public static void reload() {
        ServerConfig loaded = ConfigFile.load(FILE, ServerConfig.class, ServerConfig::new);
        // Hand-edited values are brought into range, e.g. 900 becomes 600 and −5 becomes 0. The
        // file was already rewritten by load, so it keeps the unclamped number.
        loaded.syncIntervalSeconds = Math.clamp(loaded.syncIntervalSeconds, 0, MAX_SYNC_INTERVAL);
        current = loaded;
    }

    public void save() {
        ConfigFile.save(FILE, this);
        // The saved instance becomes current, so changes apply without a reload.
        current = this;
    }
}
