// Stand-in for Minecraft (not served here): records what a frame draws (texts, sprites, pictures) for `screen` to print.
package net.minecraft.client.gui;

import com.mojang.blaze3d.pipeline.RenderPipeline;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import net.minecraft.client.gui.navigation.ScreenRectangle;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.state.gui.pip.PictureInPictureRenderState;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import org.joml.Quaternionfc;
import org.joml.Vector3fc;
import org.jspecify.annotations.Nullable;

public class GuiGraphicsExtractor {
    /** One drawn thing: the widget drawing it (null = the screen itself), its list row (-1 = none), and a String or a picture state. */
    public record Drawn(@Nullable Object owner, int row, Object what) {}
    public final List<Drawn> drawn = new ArrayList<>();
    public final RenderState guiRenderState = new RenderState();
    public final ScissorStack scissorStack = new ScissorStack();
    public @Nullable Object owner;
    public int row = -1;
    public @Nullable Component tooltip;
    private void add(Object what) { drawn.add(new Drawn(owner, row, what)); }
    private static String tint(int color) { return color == -1 ? "" : String.format(" #%06X", color & 0xFFFFFF); }
    public void text(Font font, String text, int x, int y, int color) { add(text); }
    public void text(Font font, Component text, int x, int y, int color) { add(text.getString()); }
    public void centeredText(Font font, String text, int x, int y, int color) { add(text); }
    public void centeredText(Font font, Component text, int x, int y, int color) { add(text.getString()); }
    public void blitSprite(RenderPipeline pipeline, Identifier sprite, int x, int y, int width, int height) { blitSprite(pipeline, sprite, x, y, width, height, -1); }

    public void blitSprite(RenderPipeline pipeline, Identifier sprite, int x, int y, int width, int height, int color) {
        add("[" + sprite + tint(color) + "]");
    }

    public void setTooltipForNextFrame(Component text, int mouseX, int mouseY) { tooltip = text; }

    /** The game's own entity drawing (the doll's fallback when no doll renderer exists). */
    public void entity(EntityRenderState state, float scale, Vector3fc translation, Quaternionfc rotation,
                       @Nullable Quaternionfc overrideCameraAngle, int x0, int y0, int x1, int y1) {
        add("entity " + state);
    }

    /** The frame's pictures-in-picture, kept in draw order with who queued them. */
    public class RenderState {
        public void addPicturesInPictureState(PictureInPictureRenderState state) { add(state); }
    }

    public static class ScissorStack {
        private final Deque<ScreenRectangle> stack = new ArrayDeque<>();
        public void push(ScreenRectangle area) { stack.push(area); }
        public void pop() { stack.pop(); }
        public @Nullable ScreenRectangle peek() { return stack.peek(); }
    }
}
