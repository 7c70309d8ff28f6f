// Stand-in for Minecraft (not served here): a game mode.
package net.minecraft.world.level;

import java.util.Locale;

public enum GameType {
    SURVIVAL, CREATIVE, ADVENTURE, SPECTATOR;

    public int getId() { return ordinal(); }

    public String getName() { return name().toLowerCase(Locale.ROOT); }

    public static GameType byId(int id) { return id >= 0 && id < values().length ? values()[id] : SURVIVAL; }

    public static GameType byName(String name, GameType fallback) {
        for (GameType type : values()) if (type.getName().equals(name)) return type;
        return fallback;
    }
}
