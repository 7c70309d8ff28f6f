// Stand-in for Minecraft (not served here): an armor piece's trim.
package net.minecraft.world.item.equipment.trim;

import com.mojang.serialization.Codec;

import net.minecraft.core.Holder;

public record ArmorTrim(Holder<TrimMaterial> material, Holder<TrimPattern> pattern) {
    /** Saves both parts by value (the stand-in game has no trim registries). */
    public static final Codec<ArmorTrim> CODEC = Codec.record(a -> new ArmorTrim(Holder.direct((TrimMaterial) a[0]), Holder.direct((TrimPattern) a[1])),
            Codec.field("material", TrimMaterial.DIRECT_CODEC, t -> t.material().value()), Codec.field("pattern", TrimPattern.DIRECT_CODEC, t -> t.pattern().value()));
}
