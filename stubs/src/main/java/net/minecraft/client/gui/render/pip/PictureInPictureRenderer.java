// Stand-in for Minecraft (not served here): draws a picture-in-picture state into a texture; here into lines of text.
package net.minecraft.client.gui.render.pip;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.HashMap;
import java.util.Map;
import net.fabricmc.fabric.api.client.rendering.v1.PictureInPictureRendererRegistry;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.state.gui.pip.PictureInPictureRenderState;

public abstract class PictureInPictureRenderer<T extends PictureInPictureRenderState> {
    private static final Map<Class<?>, PictureInPictureRenderer<?>> RENDERERS = new HashMap<>();

    public abstract Class<T> getRenderStateClass();

    protected abstract void renderToTexture(T state, PoseStack poseStack, SubmitNodeCollector collector);

    protected float getTranslateY(int height, int guiScale) { return height / 2f; }

    protected abstract String getTextureLabel();

    /** Draws the state at gui scale 1 and answers what the renderer submitted. */
    public String prepare(T state) {
        int w = state.x1() - state.x0(), h = state.y1() - state.y0();
        PoseStack pose = new PoseStack();
        pose.translate(w / 2f, getTranslateY(h, 1), 0);
        pose.scale(state.scale(), state.scale(), -state.scale());
        SubmitNodeCollector collector = new SubmitNodeCollector();
        renderToTexture(state, pose, collector);
        String head = String.format(java.util.Locale.ROOT, "picture '%s' at %d,%d size %dx%d scale %.1f, shown %s",
                getTextureLabel(), state.x0(), state.y0(), w, h, state.scale(), state.bounds());
        return head + (collector.nodes.isEmpty() ? ": nothing drawn" : ":\n  " + String.join("\n", collector.nodes).replace("\n", "\n  "));
    }

    /** The picture pass for one state (called by the screen print): the registered renderer for its class draws it. */
    @SuppressWarnings("unchecked")
    public static String render(PictureInPictureRenderState state) {
        if (RENDERERS.isEmpty()) for (var f : PictureInPictureRendererRegistry.FACTORIES) {
            PictureInPictureRenderer<?> r = f.create(new PictureInPictureRendererRegistry.Context());
            RENDERERS.put(r.getRenderStateClass(), r);
        }
        var r = (PictureInPictureRenderer<PictureInPictureRenderState>) RENDERERS.get(state.getClass());
        return r == null ? "picture without renderer: " + state : r.prepare(state);
    }
}
