// Stand-in for Minecraft (not served here): the data fixer (a no-op: one data version).
package net.minecraft.util.datafix;

import com.mojang.datafixers.DataFixer;
import com.mojang.serialization.Dynamic;

public final class DataFixers {
  private static final DataFixer NONE = new DataFixer() {
    public <T> Dynamic<T> update(String type, Dynamic<T> input, int version, int newVersion) { return input; }
  };
  public static DataFixer getDataFixer() { return NONE; }
}
