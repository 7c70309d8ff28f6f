// Stand-in for Minecraft (not served here): a player's statistics, kept as JSON in the file it is given.
package net.minecraft.stats;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.TreeMap;

import net.minecraft.server.MinecraftServer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ServerStatsCounter {
    public static final String CUSTOM = "minecraft:custom";
    public static final String PLAY_TIME = "minecraft:play_time";
    private static final Logger LOGGER = LoggerFactory.getLogger("Stats");
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private final Path file;
    /** stat type -> stat -> value */
    private final Map<String, Map<String, Integer>> stats = new TreeMap<>();

    public ServerStatsCounter(MinecraftServer server, Path file) {
        this.file = file;
        if (!Files.isRegularFile(file)) return;
        try {
            JsonObject root = JsonParser.parseString(Files.readString(file, StandardCharsets.UTF_8)).getAsJsonObject();
            root.getAsJsonObject("stats").entrySet().forEach(type -> type.getValue().getAsJsonObject().entrySet()
                    .forEach(stat -> stats.computeIfAbsent(type.getKey(), k -> new TreeMap<>())
                            .put(stat.getKey(), stat.getValue().getAsInt())));
        } catch (Exception e) {
            LOGGER.error("Couldn't read statistics file {}", file, e);
        }
    }

    public Path file() { return file; }

    public synchronized void increment(String type, String stat, int by) {
        stats.computeIfAbsent(type, k -> new TreeMap<>()).merge(stat, by, Integer::sum);
    }

    public synchronized int getValue(String type, String stat) {
        return stats.getOrDefault(type, Map.of()).getOrDefault(stat, 0);
    }

    public synchronized void save() {
        JsonObject root = new JsonObject();
        root.add("stats", GSON.toJsonTree(stats));
        try {
            Files.createDirectories(file.getParent());
            Files.writeString(file, GSON.toJson(root), StandardCharsets.UTF_8);
        } catch (IOException e) {
            LOGGER.error("Couldn't save stats to {}", file, e);
        }
    }
}
