// Stand-in for Minecraft (not served here): the data generation run (`--output DIR`).
package net.minecraft.data;

import java.nio.file.Path;
import java.util.function.Function;
import net.fabricmc.fabric.api.datagen.v1.DataGeneratorEntrypoint;
import net.fabricmc.fabric.api.datagen.v1.FabricDataGenerator;
import net.fabricmc.loader.impl.FabricLoaderImpl;
import net.fabricmc.loader.impl.launch.GameLauncher;

public final class Main {
    /** Runs every `fabric-datagen` entrypoint, then their providers, into the output folder. */
    public static Function<String, String> start(String[] args) {
        Path out = Path.of(GameLauncher.arg(args, "--output", null));
        String modId = FabricLoaderImpl.modJson().get("id").getAsString();
        FabricDataGenerator generator = new FabricDataGenerator(out, modId);
        for (DataGeneratorEntrypoint e : FabricLoaderImpl.INSTANCE.getEntrypoints("fabric-datagen", DataGeneratorEntrypoint.class))
            e.onInitializeDataGenerator(generator);
        generator.run();
        return line -> "";
    }
}
