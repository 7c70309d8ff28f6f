/*
 * Turns a player's six equipment slots into gzip-compressed NBT that holds only each item's id and
 * a fixed set of appearance components, and rebuilds display-only stacks from those bytes. capture
 * needs a server player and its registry access. read loads bytes through
 * CharacterStorage.readAppearance and decodes with built-in registries only. Trims are written
 * with the direct material and pattern codecs under their own key, so rebuilding them needs no
 * registry references. read never throws: missing data or any decoding failure gives EMPTY.
 */
package com.daltelio.parallel.character;

import com.daltelio.parallel.ParallelPlayers;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtAccounter;
import net.minecraft.nbt.NbtIo;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.RegistryOps;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.equipment.trim.ArmorTrim;
import net.minecraft.world.item.equipment.trim.TrimMaterial;
import net.minecraft.world.item.equipment.trim.TrimPattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The worn and held items a character shows. Only what can actually be seen is
 * kept: items keep their model, color and trim but carry none of their
 * enchantments or other behaviour.
 */
public record CharacterLoadout(ItemStack head, ItemStack chest, ItemStack legs, ItemStack feet, ItemStack mainHand, ItemStack offHand) {

    private static final Logger LOGGER = LoggerFactory.getLogger(ParallelPlayers.MOD_ID);

    public static final CharacterLoadout EMPTY = new CharacterLoadout(
            ItemStack.EMPTY, ItemStack.EMPTY, ItemStack.EMPTY, ItemStack.EMPTY, ItemStack.EMPTY, ItemStack.EMPTY);

    /**
     * These components are copied when present and encodable; every other component on the stack,
     * enchantments included, is dropped.
     */
    private static final List<DataComponentType<?>> VISUAL_COMPONENTS = List.of(
            DataComponents.ITEM_MODEL,
            DataComponents.EQUIPPABLE,
            DataComponents.DYED_COLOR,
            DataComponents.CUSTOM_MODEL_DATA,
            DataComponents.PROFILE,
            DataComponents.ENCHANTMENT_GLINT_OVERRIDE);

    // Armor trims are stored under their own key, with material and pattern
    // encoded directly rather than as registry references.
    private static final String TRIM_KEY = "parallel:trim";

    /**
     * The index order matches the stacks array in capture and read and the record's component
     * order; reordering one without the others swaps slots.
     */
    private static final String[] SLOT_KEYS = {"head", "chest", "legs", "feet", "mainhand", "offhand"};

    /**
     * Empty slots are left out of the compound, and read turns a missing key back into an empty
     * stack. An item absent from the item registry makes idOf throw IllegalStateException, which
     * escapes this method.
     */
    public static byte[] capture(ServerPlayer player) throws IOException {
        RegistryOps<Tag> ops = RegistryOps.create(NbtOps.INSTANCE, player.registryAccess());
        CompoundTag root = new CompoundTag();
        ItemStack[] stacks = {
                player.getItemBySlot(EquipmentSlot.HEAD),
                player.getItemBySlot(EquipmentSlot.CHEST),
                player.getItemBySlot(EquipmentSlot.LEGS),
                player.getItemBySlot(EquipmentSlot.FEET),
                player.getItemBySlot(EquipmentSlot.MAINHAND),
                player.getItemBySlot(EquipmentSlot.OFFHAND)
        };
        for (int i = 0; i < stacks.length; i++) {
            if (!stacks[i].isEmpty()) {
                root.put(SLOT_KEYS[i], captureStack(ops, stacks[i]));
            }
        }

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        NbtIo.writeCompressed(root, out);
        return out.toByteArray();
    }

    /**
     * Each stack becomes {id, components}; stack count is not stored, so read rebuilds every item
     * as a stack of one.
     */
    private static CompoundTag captureStack(RegistryOps<Tag> ops, ItemStack stack) {
        CompoundTag tag = new CompoundTag();
        tag.putString("id", idOf(BuiltInRegistries.ITEM, stack.getItem()));

        CompoundTag components = new CompoundTag();
        for (DataComponentType<?> type : VISUAL_COMPONENTS) {
            captureComponent(ops, stack, type, components);
        }
        // Keep the glint of enchanted items without copying the enchantments.
        if (stack.hasFoil()) {
            // This replaces any glint override captured above, so an item that shows foil is saved
            // with its glint forced on.
            components.putBoolean(idOf(BuiltInRegistries.DATA_COMPONENT_TYPE, DataComponents.ENCHANTMENT_GLINT_OVERRIDE), true);
        }
        // The trim is only kept if both its material and pattern can be encoded.
        captureTrim(ops, stack, components);
        tag.put("components", components);
        return tag;
    }

    /**
     * If either codec fails, the whole trim is dropped rather than saved half.
     */
    private static void captureTrim(RegistryOps<Tag> ops, ItemStack stack, CompoundTag components) {
        ArmorTrim trim = stack.get(DataComponents.TRIM);
        if (trim == null) {
            return;
        }
        Optional<Tag> material = TrimMaterial.DIRECT_CODEC.encodeStart(ops, trim.material().value()).result();
        Optional<Tag> pattern = TrimPattern.DIRECT_CODEC.encodeStart(ops, trim.pattern().value()).result();
        if (material.isPresent() && pattern.isPresent()) {
            CompoundTag saved = new CompoundTag();
            saved.put("material", material.get());
            saved.put("pattern", pattern.get());
            components.put(TRIM_KEY, saved);
        }
    }

    /**
     * A missing or unparseable material or pattern leaves the trim off; both are wrapped in direct
     * holders, so nothing is looked up in a registry.
     */
    private static void decodeTrim(RegistryOps<Tag> ops, CompoundTag saved, DataComponentMap.Builder out) {
        Optional<TrimMaterial> material = saved.get("material") == null ? Optional.empty()
                : TrimMaterial.DIRECT_CODEC.parse(ops, saved.get("material")).result();
        Optional<TrimPattern> pattern = saved.get("pattern") == null ? Optional.empty()
                : TrimPattern.DIRECT_CODEC.parse(ops, saved.get("pattern")).result();
        if (material.isPresent() && pattern.isPresent()) {
            out.set(DataComponents.TRIM, new ArmorTrim(Holder.direct(material.get()), Holder.direct(pattern.get())));
        }
    }

    /**
     * Returns the registry key as text; it throws rather than let a null id be written.
     */
    private static <T> String idOf(Registry<T> registry, T value) {
        Identifier id = registry.getKey(value);
        if (id == null) {
            throw new IllegalStateException("Not registered: " + value);
        }
        return id.toString();
    }

    /**
     * Components the stack lacks and types without a codec are skipped, and an encoding error
     * drops only that component. The key is the type's registry id, which read uses to find the
     * type again.
     */
    private static <T> void captureComponent(RegistryOps<Tag> ops, ItemStack stack, DataComponentType<T> type, CompoundTag out) {
        T value = stack.get(type);
        if (value == null || type.codec() == null) {
            return;
        }
        type.codecOrThrow().encodeStart(ops, value).result()
                .ifPresent(encoded -> out.put(idOf(BuiltInRegistries.DATA_COMPONENT_TYPE, type), encoded));
    }

    /**
     * Ops are built from the built-in registries, not from a world's registry access. Any
     * exception, a corrupt file included, is logged and gives EMPTY, so the caller always gets a
     * loadout.
     */
    public static CharacterLoadout read(CharacterStorage storage, UUID id) {
        try {
            Optional<byte[]> bytes = storage.readAppearance(id);
            if (bytes.isEmpty()) {
                return EMPTY;
            }
            CompoundTag root = NbtIo.readCompressed(new ByteArrayInputStream(bytes.get()), NbtAccounter.unlimitedHeap());
            RegistryOps<Tag> ops = RegistryOps.create(NbtOps.INSTANCE, RegistryAccess.fromRegistryOfRegistries(BuiltInRegistries.REGISTRY));

            ItemStack[] stacks = new ItemStack[SLOT_KEYS.length];
            for (int i = 0; i < stacks.length; i++) {
                stacks[i] = root.getCompound(SLOT_KEYS[i])
                        .map(tag -> rebuild(ops, tag))
                        .orElse(ItemStack.EMPTY);
            }
            return new CharacterLoadout(stacks[0], stacks[1], stacks[2], stacks[3], stacks[4], stacks[5]);
        } catch (Exception e) {
            LOGGER.warn("Could not read the appearance of character {}", id, e);
            return EMPTY;
        }
    }

    /**
     * An unknown or malformed item id gives an empty stack. The trim entry is decoded first. The
     * key loop then tries every saved key, the trim key included, and adds a component only when
     * the key names a registered component type whose codec parses the value.
     */
    private static ItemStack rebuild(RegistryOps<Tag> ops, CompoundTag tag) {
        Optional<Item> item = tag.getString("id")
                .map(Identifier::tryParse)
                .flatMap(BuiltInRegistries.ITEM::get)
                .map(Holder.Reference::value);
        if (item.isEmpty()) {
            return ItemStack.EMPTY;
        }

        DataComponentMap.Builder components = DataComponentMap.builder();
        CompoundTag saved = tag.getCompound("components").orElseGet(CompoundTag::new);
        saved.getCompound(TRIM_KEY).ifPresent(trim -> decodeTrim(ops, trim, components));
        for (String key : saved.keySet()) {
            // tryParse screens out keys that would make parse throw.
            Optional<DataComponentType<?>> type = Identifier.tryParse(key) == null ? Optional.empty()
                    : BuiltInRegistries.DATA_COMPONENT_TYPE.get(Identifier.parse(key)).map(Holder.Reference::value);
            type.ifPresent(t -> decodeComponent(ops, t, saved.get(key), components));
        }

        // The count is always one.
        return new ItemStack(Holder.direct(item.get(), components.build()), 1);
    }

    /**
     * A value that fails to parse is skipped, and the other components stay.
     */
    private static <T> void decodeComponent(RegistryOps<Tag> ops, DataComponentType<T> type, Tag tag, DataComponentMap.Builder out) {
        if (type.codec() == null) {
            return;
        }
        type.codecOrThrow().parse(ops, tag).result().ifPresent(value -> out.set(type, value));
    }
}
