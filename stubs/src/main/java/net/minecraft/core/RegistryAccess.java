// Stand-in for Minecraft (not served here): the registries (all built in and global here).
package net.minecraft.core;

public interface RegistryAccess extends HolderLookup.Provider {
  static RegistryAccess fromRegistryOfRegistries(Registry<? extends Registry<?>> registries) { return new RegistryAccess() {}; }
}
