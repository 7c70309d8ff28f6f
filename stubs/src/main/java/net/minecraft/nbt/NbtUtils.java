// Stand-in for Minecraft (not served here): NBT data version.
package net.minecraft.nbt;

public final class NbtUtils {
  /**
   * Fixed here; Minecraft reads it from SharedConstants.
   */
  public static final int CURRENT_DATA_VERSION = 4556;
  public static int getDataVersion(CompoundTag tag) { return getDataVersion(tag, -1); }
  public static int getDataVersion(CompoundTag tag, int fallback) { return tag.getIntOr("DataVersion", fallback); }
  public static CompoundTag addCurrentDataVersion(CompoundTag tag) {
    tag.putInt("DataVersion", CURRENT_DATA_VERSION);
    return tag;
  }
}
