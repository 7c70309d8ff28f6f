// Stand-in for Minecraft (not served here): the data version a tag was saved with.
package net.minecraft.nbt;

public final class NbtUtils {
    /** This stand-in game's (fixed) data version. */
    public static final int CURRENT_DATA_VERSION = 4556;
    private NbtUtils() {}
    public static int getDataVersion(CompoundTag tag) { return getDataVersion(tag, -1); }
    public static int getDataVersion(CompoundTag tag, int fallback) { return tag.getIntOr("DataVersion", fallback); }
    public static CompoundTag addCurrentDataVersion(CompoundTag tag) {
        tag.putInt("DataVersion", CURRENT_DATA_VERSION);
        return tag;
    }
}
