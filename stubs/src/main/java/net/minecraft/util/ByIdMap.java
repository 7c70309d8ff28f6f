// Stand-in for Minecraft (not served here): maps ids back to values.
package net.minecraft.util;

import java.util.function.*;

public final class ByIdMap {
  public enum OutOfBoundsStrategy { ZERO }
  public static <T> IntFunction<T> continuous(ToIntFunction<T> idGetter, T[] values, OutOfBoundsStrategy strategy) {
    T[] byId = values.clone();
    for (T v : values) byId[idGetter.applyAsInt(v)] = v;
    return id -> byId[id >= 0 && id < byId.length ? id : 0];
  }
}
