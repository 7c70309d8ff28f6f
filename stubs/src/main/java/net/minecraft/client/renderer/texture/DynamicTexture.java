// Stand-in for Minecraft (not served here): a texture made from an image in memory.
package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.platform.NativeImage;
import java.util.function.Supplier;
import org.jspecify.annotations.Nullable;

public class DynamicTexture extends AbstractTexture {
    private final Supplier<String> label;
    private @Nullable NativeImage pixels;

    public DynamicTexture(Supplier<String> label, NativeImage pixels) {
        this.label = label;
        this.pixels = pixels;
    }

    public @Nullable NativeImage getPixels() { return pixels; }

    @Override public void close() {
        if (pixels != null) pixels.close();
        pixels = null;
    }

    @Override public String toString() {
        return pixels == null ? "released" : "'" + label.get() + "' " + pixels.getWidth() + "x" + pixels.getHeight();
    }
}
