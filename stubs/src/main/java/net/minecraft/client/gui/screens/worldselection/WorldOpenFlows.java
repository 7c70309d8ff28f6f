// Stand-in for Minecraft (not served here): opening a world from the saves folder in an integrated server owned by the client.
package net.minecraft.client.gui.screens.worldselection;

import com.mojang.serialization.Dynamic;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientConnections;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.players.NameAndId;
import net.minecraft.world.level.storage.LevelStorageSource;
import net.minecraft.world.level.storage.LevelSummary;
import net.minecraft.world.level.storage.WorldData;

import org.slf4j.LoggerFactory;

public class WorldOpenFlows {
    private final Minecraft minecraft;
    private final LevelStorageSource levelSource;

    public WorldOpenFlows(Minecraft minecraft, LevelStorageSource levelSource) {
        this.minecraft = minecraft;
        this.levelSource = levelSource;
    }

    public void createFreshLevel(String levelName, WorldData data) {
        try {
            LevelStorageSource.LevelStorageAccess access = levelSource.createAccess(levelSource.findFreeId(levelName));
            access.saveDataTag(data);
            loadLevel(access, data);
        } catch (Exception e) {
            LoggerFactory.getLogger("WorldOpenFlows").error("Could not create world {}", levelName, e);
        }
    }

    public void openWorld(String levelId, Runnable onCancel) {
        try {
            if (!levelSource.levelExists(levelId)) throw new IllegalArgumentException("No world " + levelId);
            LevelStorageSource.LevelStorageAccess access = levelSource.createAccess(levelId);
            Dynamic<?> levelData = access.getDataTag();
            openWorldCheckVersionCompatibility(access, access.getSummary(levelData), levelData, onCancel);
        } catch (Exception e) {
            LoggerFactory.getLogger("WorldOpenFlows").error("Could not open world {}", levelId, e);
            onCancel.run();
        }
    }

    /** Every world here is of the current version, so this goes on to loading it. */
    private void openWorldCheckVersionCompatibility(LevelStorageSource.LevelStorageAccess worldAccess, LevelSummary summary,
            Dynamic<?> levelDataTag, Runnable onCancel) {
        try {
            loadLevel(worldAccess, worldAccess.readWorldData());
        } catch (Exception e) {
            LoggerFactory.getLogger("WorldOpenFlows").error("Could not load world {}", summary.getLevelId(), e);
            worldAccess.safeClose();
            onCancel.run();
        }
    }

    /** Starts the integrated server on a free loopback port and joins it like any server. */
    private void loadLevel(LevelStorageSource.LevelStorageAccess access, WorldData data) throws InterruptedException {
        MinecraftServer server = new MinecraftServer(access, data, new NameAndId(minecraft.getGameProfile()));
        minecraft.setSingleplayerServer(server);
        // Minecraft joins its integrated server over an in-memory local channel, not over a
        // loopback socket as this stub does.
        ClientConnections.connect(minecraft, "127.0.0.1", server.start(0));
    }
}
