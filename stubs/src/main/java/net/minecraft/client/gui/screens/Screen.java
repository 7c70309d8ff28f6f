// Stand-in for Minecraft (not served here): a screen holding widgets; plain, `screen` prints it.
package net.minecraft.client.gui.screens;

import java.nio.file.Path;
import java.util.*;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.*;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.input.*;
import net.minecraft.network.chat.Component;
import org.jspecify.annotations.Nullable;

/**
 * Escape and the focused widget are the only keys handled here, while Minecraft's screen also
 * moves focus with Tab and the arrow keys. The dragging flag is set for any mouse button and is
 * never cleared, while Minecraft sets it only for the left button and clears it when that button
 * is released.
 */
public abstract class Screen {
    protected final Component title;
    protected final Minecraft minecraft = Minecraft.getInstance();
    protected final Font font = minecraft.font;
    public int width, height;
    private final List<AbstractWidget> children = new ArrayList<>(), renderables = new ArrayList<>();
    private @Nullable AbstractWidget focused;
    private boolean dragging, initialized;

    protected Screen(Component title) { this.title = title; }

    public Component getTitle() { return title; }

    public void init(int width, int height) {
        this.width = width;
        this.height = height;
        if (initialized) repositionElements();
        else {
            init();
            setInitialFocus();
        }
        initialized = true;
    }

    protected void init() { }

    protected void repositionElements() {
        children.clear();
        renderables.clear();
        setFocused(null);
        init();
        setInitialFocus();
    }

    protected void setInitialFocus() { }
    protected void setInitialFocus(AbstractWidget widget) { setFocused(widget); }

    protected <T extends AbstractWidget> T addRenderableWidget(T widget) {
        renderables.add(widget);
        children.add(widget);
        return widget;
    }

    public List<AbstractWidget> children() { return children; }
    public List<AbstractWidget> renderables() { return renderables; }

    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        for (AbstractWidget w : List.copyOf(renderables)) w.extractRenderState(graphics, mouseX, mouseY, partialTick);
    }

    public void removed() { }
    public boolean shouldCloseOnEsc() { return true; }
    public void onClose() { minecraft.gui.setScreen(null); }
    public @Nullable AbstractWidget getFocused() { return focused; }

    public void setFocused(@Nullable AbstractWidget widget) {
        if (focused != null) focused.setFocused(false);
        focused = widget;
        if (widget != null) widget.setFocused(true);
    }

    public boolean keyPressed(KeyEvent event) {
        if (event.isEscape() && shouldCloseOnEsc()) onClose();
        else return focused != null && focused.keyPressed(event);
        return true;
    }

    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        for (AbstractWidget w : List.copyOf(children))
            if (w.mouseClicked(event, doubleClick)) {
                setFocused(w);
                dragging = true;
                return true;
            }
        return false;
    }

    public void mouseDragged(MouseButtonEvent event, double dragX, double dragY) {
        if (dragging && focused != null) focused.mouseDragged(event, dragX, dragY);
    }

    public void onFilesDrop(List<Path> files) { }
}
