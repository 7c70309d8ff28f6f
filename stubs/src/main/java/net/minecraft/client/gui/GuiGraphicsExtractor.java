// Stand-in for Minecraft (not served here): records what a frame draws (texts, sprites, pictures) for `screen` to print.
package net.minecraft.client.gui;

import com.mojang.blaze3d.pipeline.RenderPipeline;
import java.util.*;
import net.minecraft.client.gui.navigation.ScreenRectangle;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.state.gui.pip.PictureInPictureRenderState;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import org.joml.*;
import org.jspecify.annotations.Nullable;

public class GuiGraphicsExtractor {
    /** One drawn thing: the widget drawing it (null = the screen), its list row (-1 = none), a String or a picture state. */
    public record Drawn(@Nullable Object owner, int row, Object what) {}

    public final List<Drawn> drawn = new ArrayList<>();
    public final RenderState guiRenderState = new RenderState();
    public final ScissorStack scissorStack = new ScissorStack();
    public @Nullable Object owner;
    public int row = -1;
    public @Nullable Component tooltip;

    private void add(Object what) { drawn.add(new Drawn(owner, row, what)); }

    public void text(Font font, String text, int x, int y, int color) { add(text); }
    public void text(Font font, Component text, int x, int y, int color) { add(text.getString()); }
    public void centeredText(Font font, String text, int x, int y, int color) { add(text); }
    public void centeredText(Font font, Component text, int x, int y, int color) { add(text.getString()); }

    public void blitSprite(RenderPipeline pipeline, Identifier sprite, int x, int y, int width, int height, int color) {
        add("[" + sprite + (color == -1 ? "" : String.format(" #%06X", color & 0xFFFFFF)) + "]");
    }

    /**
     * Keeps only the text, ignoring the mouse position that Minecraft uses to place the tooltip.
     */
    public void setTooltipForNextFrame(Component text, int mouseX, int mouseY) { tooltip = text; }

    public void entity(EntityRenderState state, float scale, Vector3fc translation, Quaternionfc rotation,
                       @Nullable Quaternionfc overrideCameraAngle, int x0, int y0, int x1, int y1) {
        add("entity " + state);
    }

    public class RenderState {
        public void addPicturesInPictureState(PictureInPictureRenderState state) { add(state); }
    }

    public static class ScissorStack {
        /**
         * Always null here, as if no scissor area were pushed; Minecraft returns the innermost
         * pushed rectangle, or null when none is.
         */
        public @Nullable ScreenRectangle peek() { return null; }
    }
}
