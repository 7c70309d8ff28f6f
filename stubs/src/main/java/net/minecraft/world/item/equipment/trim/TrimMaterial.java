// Stand-in for Minecraft (not served here): an armor trim material.
package net.minecraft.world.item.equipment.trim;

import com.mojang.serialization.Codec;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentSerialization;

public record TrimMaterial(String assetName, Component description) {
    public static final Codec<TrimMaterial> DIRECT_CODEC = Codec.record(a -> new TrimMaterial((String) a[0], (Component) a[1]),
            Codec.field("asset_name", Codec.STRING, TrimMaterial::assetName), Codec.field("description", ComponentSerialization.CODEC, TrimMaterial::description));
}
