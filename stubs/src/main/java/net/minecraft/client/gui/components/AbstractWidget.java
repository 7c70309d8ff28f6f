// Stand-in for Minecraft (not served here): a widget on a screen; plain, it is printed rather than drawn.
package net.minecraft.client.gui.components;

import java.util.List;
import java.util.function.Consumer;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.*;
import net.minecraft.client.gui.layouts.LayoutElement;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.gui.navigation.FocusNavigationEvent;
import net.minecraft.client.input.*;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import org.jspecify.annotations.Nullable;

public abstract class AbstractWidget implements LayoutElement {
    private int x, y;
    protected int width, height;
    private Component message;
    public boolean active = true, visible = true;
    private boolean focused;
    private @Nullable Tooltip tooltip;

    public AbstractWidget(int x, int y, int width, int height, Component message) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.message = message;
    }

    @Override public int getX() { return x; }
    @Override public int getY() { return y; }
    @Override public void setX(int x) { this.x = x; }
    @Override public void setY(int y) { this.y = y; }
    @Override public int getWidth() { return width; }
    @Override public int getHeight() { return height; }
    public void setWidth(int width) { this.width = width; }
    public void setSize(int width, int height) { this.width = width; this.height = height; }
    public int getRight() { return x + width; }
    public int getBottom() { return y + height; }
    public Component getMessage() { return message; }
    public void setMessage(Component message) { this.message = message; }
    public void setTooltip(@Nullable Tooltip tooltip) { this.tooltip = tooltip; }
    public @Nullable Tooltip getTooltip() { return tooltip; }
    public boolean isFocused() { return focused; }
    public void setFocused(boolean focused) { this.focused = focused; }
    public boolean isActive() { return active && visible; }
    @Override public void visitWidgets(Consumer<AbstractWidget> visitor) { visitor.accept(this); }

    public final void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        if (!visible) return;
        Object outer = graphics.owner;
        graphics.owner = this;
        try {
            extractWidgetRenderState(graphics, mouseX, mouseY, partialTick);
        } finally {
            graphics.owner = outer;
        }
        if (tooltip != null && isMouseOver(mouseX, mouseY)) graphics.setTooltipForNextFrame(tooltip.message(), mouseX, mouseY);
    }

    protected void extractWidgetRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) { }
    protected void updateWidgetNarration(NarrationElementOutput output) { }

    public boolean isMouseOver(double mouseX, double mouseY) {
        return visible && mouseX >= x && mouseY >= y && mouseX < x + width && mouseY < y + height;
    }

    /**
     * Any mouse button counts as a click here, while Minecraft's widget first checks that the
     * button is one it accepts, by default only the left one.
     */
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        if (!isActive() || !isMouseOver(event.x(), event.y())) return false;
        playDownSound(Minecraft.getInstance().getSoundManager());
        onClick(event, doubleClick);
        return true;
    }

    public void onClick(MouseButtonEvent event, boolean doubleClick) { }
    public void mouseDragged(MouseButtonEvent event, double dragX, double dragY) { onDrag(event, dragX, dragY); }
    protected void onDrag(MouseButtonEvent event, double dragX, double dragY) { }
    public boolean keyPressed(KeyEvent event) { return false; }

    public void playDownSound(SoundManager soundManager) {
        soundManager.play(SimpleSoundInstance.forUI(SoundEvents.UI_BUTTON_CLICK, 1.0F));
    }

    /**
     * Always null in this stub, so keyboard focus moves never land on a widget; Minecraft returns
     * a one-step path for an active, visible widget that is not yet focused.
     */
    public @Nullable ComponentPath nextFocusPath(FocusNavigationEvent event) { return null; }

    /** How `screen` prints this widget (kind, label, value). */
    public String describe() { return getClass().getSimpleName() + (message.getString().isEmpty() ? "" : " " + quote(message.getString())); }

    /** Widgets held inside this one (option rows). */
    public List<AbstractWidget> childWidgets() { return List.of(); }

    public static String quote(String text) { return '"' + text.replace("\n", "\\n") + '"'; }
}
