// Stand-in for Minecraft (not served here): item components.
package net.minecraft.core.component;

import java.util.*;

public record DataComponentMap(Map<DataComponentType<?>, Object> map) {
  public static final DataComponentMap EMPTY = new DataComponentMap(Map.of());
  public static Builder builder() { return new Builder(); }
  @SuppressWarnings("unchecked")
  public <T> T get(DataComponentType<? extends T> type) { return (T) map.get(type); }

  public static final class Builder {
    private final Map<DataComponentType<?>, Object> map = new LinkedHashMap<>();
    /**
     * A null value leaves an earlier one in place here; Minecraft's builder removes it.
     */
    public <T> Builder set(DataComponentType<T> type, T value) {
      if (value != null) map.put(type, value);
      return this;
    }
    public DataComponentMap build() { return new DataComponentMap(map); }
  }
}
