// Stand-in for Minecraft (not served here): the item component types the mod reads, each with a codec that saves it.
package net.minecraft.core.component;

import com.mojang.serialization.Codec;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.component.*;
import net.minecraft.world.item.equipment.Equippable;
import net.minecraft.world.item.equipment.trim.ArmorTrim;

public final class DataComponents {
    private DataComponents() {}
    public static final DataComponentType<Identifier> ITEM_MODEL = register("item_model", Identifier.CODEC);
    public static final DataComponentType<CustomModelData> CUSTOM_MODEL_DATA = register("custom_model_data", CustomModelData.CODEC);
    public static final DataComponentType<Boolean> ENCHANTMENT_GLINT_OVERRIDE = register("enchantment_glint_override", Codec.BOOL);
    public static final DataComponentType<DyedItemColor> DYED_COLOR = register("dyed_color", DyedItemColor.CODEC);
    public static final DataComponentType<ResolvableProfile> PROFILE = register("profile", ResolvableProfile.CODEC);
    public static final DataComponentType<ArmorTrim> TRIM = register("trim", ArmorTrim.CODEC);
    public static final DataComponentType<Equippable> EQUIPPABLE = register("equippable", Equippable.CODEC);

    private static <T> DataComponentType<T> register(String name, Codec<T> codec) {
        return Registry.register(BuiltInRegistries.DATA_COMPONENT_TYPE, Identifier.withDefaultNamespace(name), new DataComponentType<>(codec));
    }
}
