// Stand-in for Fabric API (not served here): writes assets/<mod id>/lang/en_us.json.
package net.fabricmc.fabric.api.datagen.v1.provider;

import com.google.gson.GsonBuilder;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CompletableFuture;
import net.fabricmc.fabric.api.datagen.v1.FabricPackOutput;
import net.minecraft.core.HolderLookup;
import net.minecraft.data.DataProvider;

public abstract class FabricLanguageProvider implements DataProvider {
    private final FabricPackOutput output;
    private final CompletableFuture<HolderLookup.Provider> registryLookup;

    protected FabricLanguageProvider(FabricPackOutput output, CompletableFuture<HolderLookup.Provider> registryLookup) {
        this.output = output;
        this.registryLookup = registryLookup;
    }

    public abstract void generateTranslations(HolderLookup.Provider registryLookup, TranslationBuilder translationBuilder);

    @Override
    public CompletableFuture<?> run() {
        return registryLookup.thenAccept(lookup -> {
            Map<String, String> entries = new TreeMap<>();
            generateTranslations(lookup, (key, value) -> {
                if (entries.putIfAbsent(key, value) != null) throw new RuntimeException("Existing value for key " + key);
            });
            Path file = output.getOutputFolder().resolve("assets/" + output.getModId() + "/lang/en_us.json");
            try {
                Files.createDirectories(file.getParent());
                // The file is written directly with Files, not through the data generator's
                // CachedOutput as in Fabric API, so no hash cache is kept and an unchanged file is
                // still rewritten.
                Files.writeString(file, new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create().toJson(entries) + "\n");
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        });
    }

    @Override
    public String getName() {
        return "Language (en_us)";
    }

    @FunctionalInterface
    public interface TranslationBuilder {
        void add(String translationKey, String value);
    }
}
