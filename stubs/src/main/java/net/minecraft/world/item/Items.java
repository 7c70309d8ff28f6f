// Stand-in for Minecraft (not served here): the registered items.
package net.minecraft.world.item;

import java.util.Optional;

import net.minecraft.core.Registry;
import net.minecraft.core.component.*;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.equipment.Equippable;
import net.minecraft.world.level.block.*;

/**
 * Registers only air, stone, a player head, four weapons and the 24 armor pieces, where Minecraft
 * registers every item.
 */
public final class Items {
  public static final Item AIR = register("air", new Item(DataComponentMap.EMPTY));
  public static final Item PLAYER_HEAD = register("player_head", new BlockItem(new SkullBlock(SkullBlock.Types.PLAYER), defaults("player_head", EquipmentSlot.HEAD, null)));

  static {
    register("stone", new BlockItem(new Block(), defaults("stone", null, null)));
    for (String name : new String[] {"diamond_sword", "iron_sword", "bow", "shield"}) register(name, new Item(defaults(name, null, null)));
    String[] pieces = {"boots", "leggings", "chestplate", "helmet"};
    for (String material : new String[] {"leather", "chainmail", "iron", "golden", "diamond", "netherite"}) {
      for (int i = 0; i < 4; i++) register(material + "_" + pieces[i], new Item(defaults(material + "_" + pieces[i], EquipmentSlot.values()[i + 2], material.replace("golden", "gold"))));
    }
  }

  private static DataComponentMap defaults(String name, EquipmentSlot slot, String asset) {
    return DataComponentMap.builder().set(DataComponents.ITEM_MODEL, Identifier.withDefaultNamespace(name))
        .set(DataComponents.EQUIPPABLE, slot == null ? null : new Equippable(slot, Optional.ofNullable(asset).map(Identifier::withDefaultNamespace))).build();
  }
  private static Item register(String name, Item item) { return Registry.register(BuiltInRegistries.ITEM, Identifier.withDefaultNamespace(name), item); }
}
