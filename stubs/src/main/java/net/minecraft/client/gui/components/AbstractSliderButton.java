// Stand-in for Minecraft (not served here): a slider over 0..1; `slide LABEL FRACTION` moves its knob.
package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;

/**
 * Only setValue moves the knob in this stub, since clicks and drags never change the value; in
 * Minecraft a click or drag sets the value from the mouse position.
 */
public abstract class AbstractSliderButton extends AbstractWidget {
    protected double value;

    public AbstractSliderButton(int x, int y, int width, int height, Component message, double value) {
        super(x, y, width, height, message);
        this.value = value;
    }

    protected abstract void updateMessage();
    protected abstract void applyValue();

    public void setValue(double fraction) {
        double old = value;
        value = Math.clamp(fraction, 0.0, 1.0);
        if (old != value) applyValue();
        updateMessage();
    }

    @Override public String describe() { return "slider " + quote(getMessage().getString()) + " at " + Math.round(value * 1000) / 1000.0; }
}
