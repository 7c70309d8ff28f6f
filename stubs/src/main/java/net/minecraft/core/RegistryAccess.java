// Stand-in for Minecraft (not served here): the registries the game offers (all built in here).
package net.minecraft.core;

public interface RegistryAccess extends HolderLookup.Provider {
    static RegistryAccess fromRegistryOfRegistries(Registry<? extends Registry<?>> registries) {
        return id -> registries.get(id).map(ref -> (Registry<?>) ref.value());
    }
}
