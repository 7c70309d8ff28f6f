// Stand-in for Minecraft (not served here): what the world list shows of a world.
package net.minecraft.world.level.storage;

import net.minecraft.world.level.GameType;

public class LevelSummary {
    private final String levelId;
    private final WorldData data;

    public LevelSummary(String levelId, WorldData data) {
        this.levelId = levelId;
        this.data = data;
    }

    public String getLevelId() { return levelId; }
    public boolean isHardcore() { return data.isHardcore(); }
    public GameType getGameMode() { return data.getGameType(); }
    public boolean hasCommands() { return data.isAllowCommands(); }
}
