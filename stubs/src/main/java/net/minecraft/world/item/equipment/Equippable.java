// Stand-in for Minecraft (not served here): how an item is worn.
package net.minecraft.world.item.equipment;

import com.mojang.serialization.Codec;

import java.util.Optional;

import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.EquipmentSlot;

public record Equippable(EquipmentSlot slot, Optional<Identifier> assetId) {
  /** Saved as "slot" or "slot asset". */
  public static final Codec<Equippable> CODEC = Codec.STRING.xmap(s -> new Equippable(EquipmentSlot.valueOf(s.split(" ")[0].toUpperCase()),
      Optional.of(s.split(" ")).filter(p -> p.length > 1).map(p -> Identifier.parse(p[1]))), e -> e.slot().getName() + e.assetId().map(a -> " " + a).orElse(""));
}
