// Stand-in for Minecraft (not served here): access to registries while reading or writing data.
package net.minecraft.core;

import java.util.Optional;

import net.minecraft.resources.Identifier;

public interface HolderLookup {
    interface Provider {
        Optional<Registry<?>> lookup(Identifier registry);
    }
}
