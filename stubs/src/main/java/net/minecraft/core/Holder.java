// Stand-in for Minecraft (not served here): a registered or direct value.
package net.minecraft.core;

import net.minecraft.core.component.DataComponentMap;
import net.minecraft.resources.Identifier;

public interface Holder<T> {
  T value();
  default DataComponentMap components() { return DataComponentMap.EMPTY; }
  static <T> Holder<T> direct(T value) { return new Direct<>(value, DataComponentMap.EMPTY); }
  static <T> Holder<T> direct(T value, DataComponentMap components) { return new Direct<>(value, components); }
  record Direct<T>(T value, DataComponentMap components) implements Holder<T> {}
  /**
   * Bound at creation; Minecraft's references are bound after registration.
   */
  record Reference<T>(Identifier key, T value) implements Holder<T> {}
}
