// Stand-in for Minecraft (not served here): where an entity writes its saved data.
package net.minecraft.world.level.storage;

import com.mojang.serialization.Codec;

public interface ValueOutput {
    <T> void store(String key, Codec<T> codec, T value);

    void putInt(String key, int value);

    void putFloat(String key, float value);

    void putString(String key, String value);

    ValueOutput child(String key);
}
