// Stand-in for Fabric API (not served here): collects a mod's data providers and runs them.
package net.fabricmc.fabric.api.datagen.v1;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import net.minecraft.core.HolderLookup;
import net.minecraft.data.DataProvider;

public final class FabricDataGenerator {
    private final FabricPackOutput output;
    private final List<DataProvider> providers = new ArrayList<>();

    public FabricDataGenerator(Path outputFolder, String modId) {
        this.output = new FabricPackOutput(outputFolder, modId);
    }

    public Pack createPack() {
        return new Pack();
    }

    /** Runs every provider added to a pack, in order. */
    public void run() {
        for (DataProvider p : providers) p.run().join();
    }

    public final class Pack {
        public <T extends DataProvider> T addProvider(RegistryDependentFactory<T> factory) {
            // Providers get a completed future of null instead of the registries Fabric API
            // supplies, so any registry lookup they take is null.
            T provider = factory.create(output, CompletableFuture.completedFuture(null));
            providers.add(provider);
            return provider;
        }
    }

    @FunctionalInterface
    public interface RegistryDependentFactory<T extends DataProvider> {
        T create(FabricPackOutput output, CompletableFuture<HolderLookup.Provider> registriesFuture);
    }
}
