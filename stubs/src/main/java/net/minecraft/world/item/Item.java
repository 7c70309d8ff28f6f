// Stand-in for Minecraft (not served here): an item kind.
package net.minecraft.world.item;

import net.minecraft.core.component.DataComponentMap;
import net.minecraft.core.registries.BuiltInRegistries;

public class Item {
  private final DataComponentMap components;
  /**
   * Takes its components directly, not built from Item.Properties.
   */
  public Item(DataComponentMap components) { this.components = components; }
  public DataComponentMap components() { return components; }
  public String toString() { return String.valueOf(BuiltInRegistries.ITEM.getKey(this)); }
}
