// Stand-in for Minecraft (not served here): an item stack.
package net.minecraft.world.item;

import com.mojang.serialization.*;

import java.util.*;

import net.minecraft.core.Holder;
import net.minecraft.core.component.*;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

public final class ItemStack {
  public static final ItemStack EMPTY = new ItemStack((Item) null, 0);

  /** {id, count, components: {type id: value}}: the stack's own components only; refuses empty stacks. */
  public static final Codec<ItemStack> CODEC = new Codec<>() {
    @SuppressWarnings("unchecked") public <T> DataResult<T> encodeStart(DynamicOps<T> ops, ItemStack stack) {
      Map<String, T> components = new LinkedHashMap<>();
      stack.patch.forEach((type, v) -> ((Codec<Object>) type.codec()).encodeStart(ops, v).result().ifPresent(t -> components.put(type.toString(), t)));
      return stack.isEmpty() ? DataResult.error(() -> "Empty stack") : DataResult.success(ops.createMap(Map.of("id", ops.createString(stack.item.toString()),
          "count", ops.createNumeric(stack.count), "components", ops.createMap(components))));
    }
    public <T> DataResult<ItemStack> parse(DynamicOps<T> ops, T input) {
      Map<String, T> map = ops.getMap(input).result().orElse(Map.of());
      Item item = Optional.ofNullable(map.get("id")).flatMap(t -> ops.getStringValue(t).result()).map(Identifier::tryParse).map(BuiltInRegistries.ITEM::getValue).orElse(null);
      if (item == null) return DataResult.error(() -> "Unknown item in " + input);
      ItemStack stack = new ItemStack(item, Optional.ofNullable(map.get("count")).flatMap(t -> ops.getNumberValue(t).result()).orElse(1).intValue());
      Optional.ofNullable(map.get("components")).flatMap(t -> ops.getMap(t).result()).orElse(Map.of()).forEach((key, t) -> {
        Identifier id = Identifier.tryParse(key);
        DataComponentType<?> type = id == null ? null : BuiltInRegistries.DATA_COMPONENT_TYPE.getValue(id);
        // Unknown component types and values that fail to parse are dropped silently, while
        // Minecraft's codec fails the whole stack.
        if (type != null) type.codec().parse(ops, t).result().ifPresent(v -> stack.patch.put(type, v));
      });
      return DataResult.success(stack);
    }
  };

  private final Item item;
  private final int count;
  private final Map<DataComponentType<?>, Object> patch = new LinkedHashMap<>();

  public ItemStack(Item item) { this(item, 1); }
  public ItemStack(Item item, int count) { this.item = item; this.count = count; }
  /**
   * Copies the holder's default components into the patch, so the codec writes them back out,
   * while in Minecraft they stay the prototype and only changes are saved.
   */
  public ItemStack(Holder<Item> item, int count) {
    this(item.value(), count);
    patch.putAll(item.components().map());
  }
  public boolean isEmpty() { return item == null || item == Items.AIR || count <= 0; }
  public Item getItem() { return isEmpty() ? Items.AIR : item; }
  public int getCount() { return isEmpty() ? 0 : count; }
  @SuppressWarnings("unchecked")
  public <T> T get(DataComponentType<? extends T> type) { return isEmpty() ? null : patch.containsKey(type) ? (T) patch.get(type) : item.components().get(type); }
  public <T> void set(DataComponentType<T> type, T value) { if (this != EMPTY) patch.put(type, value); }
  public boolean hasFoil() { return Boolean.TRUE.equals(get(DataComponents.ENCHANTMENT_GLINT_OVERRIDE)); }
  public String toString() { return getCount() + " " + getItem() + (patch.isEmpty() ? "" : " " + patch); }
}
