// Stand-in for Minecraft (not served here): an armor trim.
package net.minecraft.world.item.equipment.trim;

import com.mojang.serialization.Codec;

import net.minecraft.core.Holder;

public record ArmorTrim(Holder<TrimMaterial> material, Holder<TrimPattern> pattern) {
  /**
   * Saved as "material pattern" text, not Minecraft's map of registry ids.
   */
  public static final Codec<ArmorTrim> CODEC = Codec.STRING.xmap(s -> new ArmorTrim(Holder.direct(new TrimMaterial(s.split(" ")[0])),
      Holder.direct(new TrimPattern(net.minecraft.resources.Identifier.parse(s.split(" ")[1])))), t -> t.material().value().assetName() + " " + t.pattern().value().assetId());
}
