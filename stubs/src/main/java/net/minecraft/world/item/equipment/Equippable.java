// Stand-in for Minecraft (not served here): how an item is worn: its slot and the armor look (asset) shown there.
package net.minecraft.world.item.equipment;

import com.mojang.serialization.Codec;

import java.util.Optional;

import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.EquipmentSlot;

public record Equippable(EquipmentSlot slot, Optional<Identifier> assetId) {
    public static final Codec<Equippable> CODEC = Codec.record(a -> new Equippable((EquipmentSlot) a[0], Optional.ofNullable((Identifier) a[1])),
            Codec.field("slot", EquipmentSlot.CODEC, Equippable::slot), Codec.optionalField("asset_id", Identifier.CODEC, e -> e.assetId().orElse(null)));
}
