// Stand-in for Minecraft (not served here): the game's fixed registries.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;

public final class BuiltInRegistries {
    public static final Registry<Registry<?>> REGISTRY = new Registry<>(Identifier.withDefaultNamespace("root"), () -> null);
    public static final Registry<Item> ITEM = Registry.register(REGISTRY, Identifier.withDefaultNamespace("item"), new Registry<>(Identifier.withDefaultNamespace("item"), () -> Items.AIR));
    public static final Registry<DataComponentType<?>> DATA_COMPONENT_TYPE = Registry.register(REGISTRY, Identifier.withDefaultNamespace("data_component_type"),
            new Registry<>(Identifier.withDefaultNamespace("data_component_type"), () -> DataComponents.ITEM_MODEL));
}
