// Stand-in for Minecraft (not served here): saved data kinds.
package net.minecraft.util.datafix;

import com.mojang.datafixers.DataFixer;
import com.mojang.serialization.Dynamic;

import net.minecraft.nbt.*;

public enum DataFixTypes {
  PLAYER;
  public CompoundTag updateToCurrentVersion(DataFixer fixer, CompoundTag tag, int version) {
    return (CompoundTag) fixer.update(name(), new Dynamic<>(NbtOps.INSTANCE, tag), version, NbtUtils.CURRENT_DATA_VERSION).value();
  }
}
