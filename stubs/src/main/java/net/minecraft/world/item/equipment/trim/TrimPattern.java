// Stand-in for Minecraft (not served here): an armor trim pattern.
package net.minecraft.world.item.equipment.trim;

import com.mojang.serialization.Codec;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentSerialization;
import net.minecraft.resources.Identifier;

public record TrimPattern(Identifier assetId, Component description, boolean decal) {
    public static final Codec<TrimPattern> DIRECT_CODEC = Codec.record(a -> new TrimPattern((Identifier) a[0], (Component) a[1], (Boolean) a[2]),
            Codec.field("asset_id", Identifier.CODEC, TrimPattern::assetId), Codec.field("description", ComponentSerialization.CODEC, TrimPattern::description),
            Codec.field("decal", Codec.BOOL, TrimPattern::decal));
}
