// Stand-in for Minecraft (not served here): values an item model may read.
package net.minecraft.world.item.component;

import com.mojang.serialization.Codec;

import java.util.List;

public record CustomModelData(List<Float> floats, List<String> strings) {
    public static final Codec<CustomModelData> CODEC = Codec.record(a -> new CustomModelData((List<Float>) a[0], (List<String>) a[1]),
            Codec.field("floats", Codec.FLOAT.listOf(), CustomModelData::floats), Codec.field("strings", Codec.STRING.listOf(), CustomModelData::strings));
}
