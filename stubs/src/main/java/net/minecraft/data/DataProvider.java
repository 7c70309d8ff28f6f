// Stand-in for Minecraft (not served here): a data generation provider.
package net.minecraft.data;

import java.util.concurrent.CompletableFuture;

public interface DataProvider {
    /** Writes this provider's files. */
    CompletableFuture<?> run();

    String getName();
}
