// Stand-in for Minecraft (not served here): the registries.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.core.component.*;
import net.minecraft.world.item.*;

public final class BuiltInRegistries {
  public static final Registry<Registry<?>> REGISTRY = new Registry<>(() -> null);
  public static final Registry<Item> ITEM = new Registry<>(() -> Items.AIR);
  public static final Registry<DataComponentType<?>> DATA_COMPONENT_TYPE = new Registry<>(() -> DataComponents.ITEM_MODEL);
}
