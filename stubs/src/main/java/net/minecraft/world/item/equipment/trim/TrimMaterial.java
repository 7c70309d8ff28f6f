// Stand-in for Minecraft (not served here): an armor trim material.
package net.minecraft.world.item.equipment.trim;

import com.mojang.serialization.Codec;

public record TrimMaterial(String assetName) {
  public static final Codec<TrimMaterial> DIRECT_CODEC = Codec.STRING.xmap(TrimMaterial::new, TrimMaterial::assetName);
}
