// Stand-in for Minecraft (not served here): a player's statistics, kept as JSON in the file it is given.
package net.minecraft.stats;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.TreeMap;

import net.minecraft.server.MinecraftServer;

import org.slf4j.LoggerFactory;

public class ServerStatsCounter {
    public static final String CUSTOM = "minecraft:custom", PLAY_TIME = "minecraft:play_time";
    private final Path file;
    /** stat type -> stat -> value */
    private Map<String, Map<String, Integer>> stats = new TreeMap<>();

    /**
     * The server argument is unused here, so no data fixer runs on the loaded file, unlike
     * Minecraft's constructor.
     */
    public ServerStatsCounter(MinecraftServer server, Path file) {
        this.file = file;
        try {
            if (Files.isRegularFile(file)) stats = new Gson().fromJson(JsonParser.parseString(Files.readString(file))
                    .getAsJsonObject().get("stats"), new TypeToken<TreeMap<String, Map<String, Integer>>>() {}.getType());
        } catch (Exception e) {
            LoggerFactory.getLogger("Stats").error("Couldn't read statistics file {}", file, e);
        }
    }

    public synchronized void increment(String type, String stat, int by) {
        stats.computeIfAbsent(type, k -> new TreeMap<>()).merge(stat, by, Integer::sum);
    }

    public synchronized int getValue(String type, String stat) {
        return stats.getOrDefault(type, Map.of()).getOrDefault(stat, 0);
    }

    public synchronized void save() {
        // Writes only the stats object, without the DataVersion field that Minecraft adds.
        JsonObject root = new JsonObject();
        root.add("stats", new Gson().toJsonTree(stats));
        try {
            Files.createDirectories(file.getParent());
            Files.writeString(file, root.toString());
        } catch (IOException e) {
            LoggerFactory.getLogger("Stats").error("Couldn't save stats to {}", file, e);
        }
    }
}
