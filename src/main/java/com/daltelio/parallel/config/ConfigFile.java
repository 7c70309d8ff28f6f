package com.daltelio.parallel.config;

import com.daltelio.parallel.ParallelPlayers;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.Supplier;

import net.fabricmc.loader.api.FabricLoader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Loading, rewriting and saving a Gson-backed config file.
 */
public final class ConfigFile {
    private static final Logger LOGGER = LoggerFactory.getLogger(ParallelPlayers.MOD_ID);
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    private ConfigFile() {}

    /**
     * Reads a config file, writing the defaults to it when there is nothing
     * there yet and rewriting it when there is.
     */
    public static <T> T load(String name, Class<T> type, Supplier<T> defaults) {
        Path file = path(name);

        // A missing file gets the defaults written to it, creating the directory too.
        if (!Files.isRegularFile(file)) {
            T config = defaults.get();
            save(name, config);
            return config;
        }

        try {
            String json = Files.readString(file, StandardCharsets.UTF_8);
            T config = GSON.fromJson(json, type);
            // Gson returns null for an empty file, which is then treated like a missing one.
            if (config == null) config = defaults.get();
            // Rewriting puts the file in Gson's pretty-printed form and drops keys the type does
            // not have.
            save(name, config);
            return config;
        } catch (IOException | JsonParseException e) {
            // An unreadable file is left as it is and the defaults are used.
            LOGGER.error("Could not read {}, using the default settings until it is fixed", file, e);
            // The broken file is not overwritten, so it can still be repaired by hand.
            return defaults.get();
        }
    }

    public static void save(String name, Object config) {
        Path file = path(name);
        try {
            Files.createDirectories(file.getParent());
            Files.writeString(file, GSON.toJson(config) + "\n", StandardCharsets.UTF_8);
        } catch (IOException e) {
            LOGGER.error("Could not save {}", file, e);
        }
    }

    private static Path path(String name) {
        return FabricLoader.getInstance().getConfigDir()
            .resolve("parallel")
            .resolve(name + ".json");
    }
}
