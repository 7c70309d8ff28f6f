// Stand-in for Minecraft (not served here): an armor trim pattern.
package net.minecraft.world.item.equipment.trim;

import com.mojang.serialization.Codec;

import net.minecraft.resources.Identifier;

public record TrimPattern(Identifier assetId) {
  public static final Codec<TrimPattern> DIRECT_CODEC = Identifier.CODEC.xmap(TrimPattern::new, TrimPattern::assetId);
}
