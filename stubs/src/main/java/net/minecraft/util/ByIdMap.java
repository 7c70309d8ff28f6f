// Stand-in for Minecraft (not served here): maps ids back to values.
package net.minecraft.util;

import java.util.function.IntFunction;
import java.util.function.ToIntFunction;

public final class ByIdMap {
    private ByIdMap() {}
    public enum OutOfBoundsStrategy { ZERO, WRAP, CLAMP }
    /** For values whose ids run 0..n-1. */
    @SuppressWarnings("unchecked")
    public static <T> IntFunction<T> continuous(ToIntFunction<T> idGetter, T[] values, OutOfBoundsStrategy strategy) {
        Object[] byId = new Object[values.length];
        for (T v : values) byId[idGetter.applyAsInt(v)] = v;
        int n = byId.length;
        return id -> (T) byId[id >= 0 && id < n ? id : switch (strategy) {
            case ZERO -> 0;
            case WRAP -> Math.floorMod(id, n);
            case CLAMP -> Math.clamp(id, 0, n - 1);
        }];
    }
}
