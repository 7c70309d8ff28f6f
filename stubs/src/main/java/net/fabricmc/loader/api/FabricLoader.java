// Stand-in for Fabric Loader (not served here): the running instance's loader.
package net.fabricmc.loader.api;

import java.nio.file.Path;
import net.fabricmc.loader.impl.FabricLoaderImpl;

public interface FabricLoader {
    static FabricLoader getInstance() {
        return FabricLoaderImpl.INSTANCE;
    }

    Path getGameDir();

    Path getConfigDir();
}
