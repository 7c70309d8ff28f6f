// Stand-in for Minecraft (not served here): the item registry's contents: enough items to dress and arm a character.
package net.minecraft.world.item;

import java.util.Optional;

import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.equipment.Equippable;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SkullBlock;

public final class Items {
    private Items() {}
    public static final Item AIR = register("air", new Item(DataComponentMap.EMPTY));
    public static final Item STONE = register("stone", new BlockItem(new Block(), defaults("stone", null)));
    public static final Item PLAYER_HEAD = register("player_head", new BlockItem(new SkullBlock(SkullBlock.Types.PLAYER), defaults("player_head", EquipmentSlot.HEAD)));
    public static final Item ZOMBIE_HEAD = register("zombie_head", new BlockItem(new SkullBlock(SkullBlock.Types.ZOMBIE), defaults("zombie_head", EquipmentSlot.HEAD)));
    public static final Item DIAMOND_SWORD = register("diamond_sword", (EquipmentSlot) null), IRON_SWORD = register("iron_sword", (EquipmentSlot) null), BOW = register("bow", (EquipmentSlot) null),
            SHIELD = register("shield", (EquipmentSlot) null), ELYTRA = register("elytra", EquipmentSlot.CHEST);

    static {
        String[] pieces = {"boots", "leggings", "chestplate", "helmet"};
        for (String material : new String[] {"leather", "chainmail", "iron", "golden", "diamond", "netherite"}) {
            for (int i = 0; i < 4; i++) register(material + "_" + pieces[i], EquipmentSlot.values()[i + 2]);
        }
    }

    /** The item model is named by the id; armor (helmets etc.) gets an Equippable with its material's look. */
    private static DataComponentMap defaults(String name, EquipmentSlot slot) {
        String material = name.substring(0, name.indexOf('_') + 1).replace("golden_", "gold_").replace("_", "");
        Optional<Identifier> asset = name.equals("elytra") ? Optional.of(Identifier.withDefaultNamespace(name))
                : name.endsWith("head") ? Optional.empty() : Optional.of(Identifier.withDefaultNamespace(material));
        return DataComponentMap.builder().set(DataComponents.ITEM_MODEL, Identifier.withDefaultNamespace(name))
                .set(DataComponents.EQUIPPABLE, slot == null ? null : new Equippable(slot, asset)).build();
    }
    private static Item register(String name, EquipmentSlot slot) { return register(name, new Item(defaults(name, slot))); }
    private static Item register(String name, Item item) { return Registry.register(BuiltInRegistries.ITEM, Identifier.withDefaultNamespace(name), item); }
}
