// Stand-in for Minecraft (not served here): a player's advancement progress, kept as JSON in the file it is given.
package net.minecraft.server;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.datafixers.DataFixer;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;

import org.slf4j.LoggerFactory;

public class PlayerAdvancements {
    private final Path playerSavePath;
    /** advancement id -> {criteria: {name: date}, done} */
    private JsonObject progress = new JsonObject();

    /**
     * The data fixer, player list, manager and player are ignored here, and the file is read as
     * raw JSON, whereas Minecraft uses them to upgrade and decode the saved progress.
     */
    public PlayerAdvancements(DataFixer dataFixer, PlayerList playerList, ServerAdvancementManager manager,
            Path playerSavePath, ServerPlayer player) {
        this.playerSavePath = playerSavePath;
        try {
            if (Files.isRegularFile(playerSavePath)) progress = JsonParser.parseString(Files.readString(playerSavePath)).getAsJsonObject();
        } catch (Exception e) {
            LoggerFactory.getLogger("Advancements").error("Couldn't parse player advancements in {}", playerSavePath, e);
        }
    }

    /** Meets an advancement's one criterion (the stand-in's only trigger: `give`). */
    public void award(String advancement, String criterion) {
        // Any recorded entry counts as done, even under another criterion name; Minecraft tracks
        // each criterion separately and completes an advancement only when its requirements are
        // met.
        if (progress.has(advancement)) return;
        JsonObject entry = JsonParser.parseString("{\"criteria\":{},\"done\":true}").getAsJsonObject();
        entry.getAsJsonObject("criteria").addProperty(criterion, Instant.now().toString());
        progress.add(advancement, entry);
    }

    public void save() {
        try {
            Files.createDirectories(playerSavePath.getParent());
            Files.writeString(playerSavePath, new GsonBuilder().setPrettyPrinting().create().toJson(progress));
        } catch (IOException e) {
            LoggerFactory.getLogger("Advancements").error("Couldn't save player advancements to {}", playerSavePath, e);
        }
    }
}
