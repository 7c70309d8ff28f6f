// Stand-in for Minecraft (not served here): one line of text.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.Font;
import net.minecraft.network.chat.Component;

public class StringWidget extends AbstractWidget {
    private final Font font;
    private final boolean sized;
    private int maxWidth = Integer.MAX_VALUE;

    public StringWidget(Component message, Font font) {
        super(0, 0, font.width(message), font.lineHeight, message);
        this.font = font;
        this.sized = false;
    }

    public StringWidget(int width, int height, Component message, Font font) {
        super(0, 0, width, height, message);
        this.font = font;
        this.sized = true;
    }

    public StringWidget setMaxWidth(int maxWidth) {
        this.maxWidth = maxWidth;
        if (!sized) setWidth(Math.min(width, maxWidth));
        return this;
    }

    @Override
    public void setMessage(Component message) {
        super.setMessage(message);
        if (!sized) setWidth(Math.min(font.width(message), maxWidth));
    }

    @Override public String describe() { return "text " + quote(getMessage().getString()); }
}
