// Stand-in for Minecraft (not served here): one line of text.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.Font;
import net.minecraft.network.chat.Component;

public class StringWidget extends AbstractWidget {
    private final Font font;
    private final boolean sized;

    public StringWidget(Component message, Font font) { this(font.width(message), font.lineHeight, message, font, false); }
    public StringWidget(int width, int height, Component message, Font font) { this(width, height, message, font, true); }

    private StringWidget(int width, int height, Component message, Font font, boolean sized) {
        super(0, 0, width, height, message);
        this.font = font;
        this.sized = sized;
    }

    /**
     * The max width is ignored here, so the width stays at the full text width, whereas Minecraft
     * limits the text to this width.
     */
    public StringWidget setMaxWidth(int maxWidth) { return this; }

    @Override
    public void setMessage(Component message) {
        super.setMessage(message);
        if (!sized) setWidth(font.width(message));
    }

    @Override public String describe() { return "text " + quote(getMessage().getString()); }
}
