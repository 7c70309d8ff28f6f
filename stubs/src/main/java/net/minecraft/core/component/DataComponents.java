// Stand-in for Minecraft (not served here): the item component types, saved by codec.
package net.minecraft.core.component;

import com.mojang.serialization.Codec;

import java.util.List;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.component.ResolvableProfile;
import net.minecraft.world.item.equipment.Equippable;
import net.minecraft.world.item.equipment.trim.ArmorTrim;

public final class DataComponents {
  public static final DataComponentType<Identifier> ITEM_MODEL = register("item_model", Identifier.CODEC);
  /**
   * Only the string list of Minecraft's custom model data, which also has floats, flags and
   * colors.
   */
  public static final DataComponentType<List<String>> CUSTOM_MODEL_DATA = register("custom_model_data", Codec.STRING.listOf());
  public static final DataComponentType<Boolean> ENCHANTMENT_GLINT_OVERRIDE = register("enchantment_glint_override", Codec.BOOL);
  /**
   * A bare int here; Minecraft uses a DyedItemColor record.
   */
  public static final DataComponentType<Integer> DYED_COLOR = register("dyed_color", Codec.INT);
  public static final DataComponentType<ResolvableProfile> PROFILE = register("profile", ResolvableProfile.CODEC);
  public static final DataComponentType<ArmorTrim> TRIM = register("trim", ArmorTrim.CODEC);
  public static final DataComponentType<Equippable> EQUIPPABLE = register("equippable", Equippable.CODEC);

  private static <T> DataComponentType<T> register(String name, Codec<T> codec) {
    return Registry.register(BuiltInRegistries.DATA_COMPONENT_TYPE, Identifier.withDefaultNamespace(name), new DataComponentType<>(codec));
  }
}
