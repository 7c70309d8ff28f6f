// Stand-in for Minecraft (not served here): a stack of items: its own components over the item's defaults.
package net.minecraft.world.item;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

import org.jspecify.annotations.Nullable;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack((Item) null, 0);

    /** {id, count, components: {type id: value}} (the stack's own components only); refuses empty stacks. */
    public static final Codec<ItemStack> CODEC = new Codec<>() {
        @Override public <T> DataResult<T> encodeStart(DynamicOps<T> ops, ItemStack stack) {
            Identifier id = BuiltInRegistries.ITEM.getKey(stack.getItem());
            if (stack.isEmpty() || id == null) return DataResult.error(() -> "Can't save " + stack);
            Map<String, T> components = new LinkedHashMap<>();
            for (Map.Entry<DataComponentType<?>, Object> e : stack.patch.entrySet()) {
                @SuppressWarnings("unchecked") Codec<Object> codec = (Codec<Object>) e.getKey().codec();
                if (codec == null) continue;
                DataResult<T> value = codec.encodeStart(ops, e.getValue());
                if (value.isError()) return value;
                components.put(e.getKey().toString(), value.getOrThrow());
            }
            return DataResult.success(ops.createMap(Map.of("id", ops.createString(id.toString()), "count", ops.createInt(stack.count), "components", ops.createMap(components))));
        }

        @Override public <T> DataResult<ItemStack> parse(DynamicOps<T> ops, T input) {
            return ops.getMap(input).flatMap(map -> {
                Optional<Item> item = Optional.ofNullable(map.get("id")).flatMap(t -> ops.getStringValue(t).result())
                        .map(Identifier::tryParse).flatMap(BuiltInRegistries.ITEM::get).map(Holder.Reference::value);
                if (item.isEmpty()) return DataResult.error(() -> "Unknown item in " + input);
                ItemStack stack = new ItemStack(item.get(), map.containsKey("count") ? ops.getNumberValue(map.get("count")).result().orElse(1).intValue() : 1);
                Map<String, T> components = map.containsKey("components") ? ops.getMap(map.get("components")).result().orElse(Map.of()) : Map.of();
                for (Map.Entry<String, T> e : components.entrySet()) {
                    Identifier key = Identifier.tryParse(e.getKey());
                    DataComponentType<?> type = key == null ? null : BuiltInRegistries.DATA_COMPONENT_TYPE.getValue(key);
                    if (type == null || type.codec() == null) continue;
                    DataResult<?> value = type.codec().parse(ops, e.getValue());
                    if (value.isError()) return DataResult.error(() -> e.getKey() + ": " + value.error().get());
                    stack.patch.put(type, value.getOrThrow());
                }
                return DataResult.success(stack);
            });
        }
    };

    private final @Nullable Item item;
    private int count;
    private final Map<DataComponentType<?>, Object> patch = new LinkedHashMap<>();

    public ItemStack(Item item) { this(item, 1); }
    public ItemStack(@Nullable Item item, int count) {
        this.item = item;
        this.count = count;
    }
    /** The holder's components (see Holder.direct(value, components)) become the stack's own. */
    public ItemStack(Holder<Item> item, int count) {
        this(item.value(), count);
        patch.putAll(item.components().map());
    }

    public boolean isEmpty() { return item == null || item == Items.AIR || count <= 0; }
    public Item getItem() { return isEmpty() ? Items.AIR : item; }
    public int getCount() { return isEmpty() ? 0 : count; }
    public void setCount(int count) { if (this != EMPTY) this.count = count; }
    @SuppressWarnings("unchecked")
    public <T> @Nullable T get(DataComponentType<? extends T> type) {
        return isEmpty() ? null : patch.containsKey(type) ? (T) patch.get(type) : item.components().get(type);
    }
    /** Sets the stack's own value; null drops it (the item's default shows again). */
    public <T> void set(DataComponentType<T> type, @Nullable T value) {
        if (value == null) patch.remove(type);
        else if (this != EMPTY) patch.put(type, value);
    }
    /** The item's defaults with the stack's own values over them. */
    public DataComponentMap getComponents() {
        Map<DataComponentType<?>, Object> all = new LinkedHashMap<>(getItem().components().map());
        all.putAll(patch);
        return new DataComponentMap(all);
    }
    /** Glint: the override (the stand-in game has no enchantments). */
    public boolean hasFoil() { return Boolean.TRUE.equals(get(DataComponents.ENCHANTMENT_GLINT_OVERRIDE)); }
    public ItemStack copy() {
        ItemStack copy = isEmpty() ? EMPTY : new ItemStack(item, count);
        if (copy != EMPTY) copy.patch.putAll(patch);
        return copy;
    }
    public static boolean isSameItemSameComponents(ItemStack a, ItemStack b) {
        return a.getItem() == b.getItem() && (a.isEmpty() || a.getComponents().equals(b.getComponents()));
    }
    @Override public String toString() { return getCount() + " " + getItem() + (patch.isEmpty() ? "" : " " + patch); }
}
