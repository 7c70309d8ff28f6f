// Stand-in for Minecraft (not served here): the data generation run (`--output DIR`).
package net.minecraft.data;

import java.nio.file.Path;
import java.util.function.Function;
import net.fabricmc.fabric.api.datagen.v1.DataGeneratorEntrypoint;
import net.fabricmc.fabric.api.datagen.v1.FabricDataGenerator;
import net.fabricmc.loader.impl.FabricLoaderImpl;

public final class Main {
    /** Runs every `fabric-datagen` entrypoint, then their providers, into the output folder. */
    public static Function<String, String> start(String[] args) {
        Path out = null;
        for (int i = 0; i + 1 < args.length; i++) if (args[i].equals("--output")) out = Path.of(args[i + 1]);
        if (out == null) throw new IllegalArgumentException("missing --output DIR");
        String modId = FabricLoaderImpl.modJson().get("id").getAsString();
        FabricDataGenerator generator = new FabricDataGenerator(out, modId);
        for (DataGeneratorEntrypoint e : FabricLoaderImpl.INSTANCE.getEntrypoints("fabric-datagen", DataGeneratorEntrypoint.class))
            e.onInitializeDataGenerator(generator);
        generator.run();
        return line -> "";
    }
}
