// Stand-in for Fabric API (not served here): registers picture-in-picture renderers.
package net.fabricmc.fabric.api.client.rendering.v1;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.gui.render.pip.PictureInPictureRenderer;

public final class PictureInPictureRendererRegistry {
    public static final List<Factory> FACTORIES = new ArrayList<>();

    public static void register(Factory factory) { FACTORIES.add(factory); }

    public interface Factory { PictureInPictureRenderer<?> create(Context context); }

    public record Context() {}
}
