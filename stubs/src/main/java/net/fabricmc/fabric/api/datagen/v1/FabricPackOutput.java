// Stand-in for Fabric API (not served here): where a mod's generated pack goes.
package net.fabricmc.fabric.api.datagen.v1;

import java.nio.file.Path;

public final class FabricPackOutput {
    private final Path outputFolder;
    private final String modId;

    public FabricPackOutput(Path outputFolder, String modId) {
        this.outputFolder = outputFolder;
        this.modId = modId;
    }

    public Path getOutputFolder() { return outputFolder; }

    public String getModId() { return modId; }
}
