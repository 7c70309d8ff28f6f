package com.daltelio.parallel.client;

import net.fabricmc.fabric.api.datagen.v1.DataGeneratorEntrypoint;
import net.fabricmc.fabric.api.datagen.v1.FabricDataGenerator;

/**
 * This class is used to register data providers with Data Generation.
 *
 * See ParallelPlayersLangProvider for the actual provider.
 */
public class ParallelPlayersDataGenerator implements DataGeneratorEntrypoint {
    @Override
    public void onInitializeDataGenerator(FabricDataGenerator fabricDataGenerator) {
        // Only the data generation run calls this entry point. The game itself never does.
        FabricDataGenerator.Pack pack = fabricDataGenerator.createPack();
        // All translations come from this one provider.
        pack.addProvider(ParallelPlayersLangProvider::new);
    }
}
