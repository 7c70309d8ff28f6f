// Stand-in for Minecraft (not served here): a registry.
package net.minecraft.core;

import java.util.*;
import java.util.function.Supplier;

import net.minecraft.resources.Identifier;

public final class Registry<T> {
  private final Supplier<?> bootstrap;
  private final Map<Identifier, Holder.Reference<T>> byId = new HashMap<>();
  private final Map<T, Identifier> byValue = new IdentityHashMap<>();

  /** bootstrap: touches the class that fills this registry. */
  public Registry(Supplier<?> bootstrap) { this.bootstrap = bootstrap; }
  /**
   * A duplicate id silently replaces the earlier entry here; Minecraft's registries throw on it,
   * and on writes to a frozen registry.
   */
  public static <V, T extends V> T register(Registry<V> registry, Identifier id, T value) {
    registry.byId.put(id, new Holder.Reference<>(id, value));
    registry.byValue.put(value, id);
    return value;
  }
  public Identifier getKey(T value) {
    bootstrap.get();
    return byValue.get(value);
  }
  public Optional<Holder.Reference<T>> get(Identifier id) {
    bootstrap.get();
    return Optional.ofNullable(byId.get(id));
  }
  public T getValue(Identifier id) { return get(id).map(Holder.Reference::value).orElse(null); }
}
