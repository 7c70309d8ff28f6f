// Stand-in for Minecraft (not served here): a world's settings as kept in its level.dat.
package net.minecraft.world.level.storage;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.GameType;

/**
 * A final class here, while in Minecraft WorldData is an interface.
 */
public final class WorldData {
    private final String levelName;
    private final GameType gameType;
    private final boolean hardcore;
    private final boolean allowCommands;

    public WorldData(String levelName, GameType gameType, boolean hardcore, boolean allowCommands) {
        this.levelName = levelName;
        this.gameType = gameType;
        this.hardcore = hardcore;
        this.allowCommands = allowCommands;
    }

    public GameType getGameType() { return gameType; }
    public boolean isHardcore() { return hardcore; }
    public boolean isAllowCommands() { return allowCommands; }

    /** level.dat: {Data: {LevelName, GameType, hardcore, allowCommands}} */
    public CompoundTag save() {
        // Writes only these four fields, while Minecraft's level.dat also keeps spawn, time, game
        // rules, version and world settings.
        CompoundTag data = new CompoundTag();
        data.putString("LevelName", levelName);
        data.putInt("GameType", gameType.getId());
        data.putBoolean("hardcore", hardcore);
        data.putBoolean("allowCommands", allowCommands);
        CompoundTag root = new CompoundTag();
        root.put("Data", data);
        return root;
    }

    public static WorldData parse(CompoundTag root) {
        CompoundTag data = root.getCompoundOrEmpty("Data");
        return new WorldData(data.getStringOr("LevelName", "world"), GameType.byId(data.getIntOr("GameType", 0)),
                data.getBooleanOr("hardcore", false), data.getBooleanOr("allowCommands", false));
    }

    @Override
    public String toString() {
        return gameType.getName() + (hardcore ? " hardcore" : "") + (allowCommands ? " cheats" : "");
    }
}
