// Stand-in for Minecraft (not served here): wrapped text; printed as one text.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.Font;
import net.minecraft.network.chat.Component;

public class MultiLineTextWidget extends AbstractWidget {
    private final Font font;
    private int maxRows = 99;

    public MultiLineTextWidget(Component message, Font font) {
        super(0, 0, font.width(message), font.lineHeight, message);
        this.font = font;
    }

    public MultiLineTextWidget setMaxWidth(int maxWidth) {
        // Rows are estimated here as the text width divided by maxWidth, plus one, capped at
        // maxRows; for example, 250 pixels of text at a maxWidth of 100 gives 3 rows, while
        // Minecraft wraps at word breaks.
        int lines = Math.min(maxRows, font.width(getMessage()) / Math.max(1, maxWidth) + 1);
        setSize(Math.min(maxWidth, font.width(getMessage())), lines * font.lineHeight);
        return this;
    }

    public MultiLineTextWidget setMaxRows(int maxRows) { this.maxRows = maxRows; return this; }
    public MultiLineTextWidget setCentered(boolean centered) { return this; }
    @Override public String describe() { return "text " + quote(getMessage().getString()); }
}
