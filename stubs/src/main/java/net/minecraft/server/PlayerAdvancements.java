// Stand-in for Minecraft (not served here): a player's advancement progress, kept as JSON in the file it is given.
package net.minecraft.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.datafixers.DataFixer;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PlayerAdvancements {
    private static final Logger LOGGER = LoggerFactory.getLogger("Advancements");
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private final Path playerSavePath;
    private ServerPlayer player;
    /** advancement id -> {criteria: {name: date}, done} */
    private JsonObject progress = new JsonObject();

    public PlayerAdvancements(DataFixer dataFixer, PlayerList playerList, ServerAdvancementManager manager,
            Path playerSavePath, ServerPlayer player) {
        this.playerSavePath = playerSavePath;
        this.player = player;
        try {
            if (Files.isRegularFile(playerSavePath)) {
                progress = JsonParser.parseString(Files.readString(playerSavePath, StandardCharsets.UTF_8)).getAsJsonObject();
            }
        } catch (Exception e) {
            LOGGER.error("Couldn't parse player advancements in {}", playerSavePath, e);
        }
    }

    public Path file() { return playerSavePath; }

    public void setPlayer(ServerPlayer player) { this.player = player; }

    /** Marks an advancement's criterion as met (the stand-in has no triggers of its own beyond joining). */
    public void award(String advancement, String criterion) {
        JsonObject entry = progress.has(advancement) ? progress.getAsJsonObject(advancement) : new JsonObject();
        JsonObject criteria = entry.has("criteria") ? entry.getAsJsonObject("criteria") : new JsonObject();
        if (criteria.has(criterion)) return;
        criteria.addProperty(criterion, java.time.OffsetDateTime.now().toString());
        entry.add("criteria", criteria);
        entry.addProperty("done", true);
        progress.add(advancement, entry);
    }

    public boolean isDone(String advancement) { return progress.has(advancement); }

    public void save() {
        try {
            Files.createDirectories(playerSavePath.getParent());
            Files.writeString(playerSavePath, GSON.toJson(progress), StandardCharsets.UTF_8);
        } catch (IOException e) {
            LOGGER.error("Couldn't save player advancements to {}", playerSavePath, e);
        }
    }
}
