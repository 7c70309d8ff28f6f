// Stand-in for Minecraft (not served here): wrapped text; printed as one text.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.Font;
import net.minecraft.network.chat.Component;

public class MultiLineTextWidget extends AbstractWidget {
    private final Font font;
    private int maxWidth = Integer.MAX_VALUE, maxRows = Integer.MAX_VALUE;

    public MultiLineTextWidget(Component message, Font font) {
        super(0, 0, 0, 0, message);
        this.font = font;
        measure();
    }

    public MultiLineTextWidget setMaxWidth(int maxWidth) { this.maxWidth = maxWidth; measure(); return this; }
    public MultiLineTextWidget setMaxRows(int maxRows) { this.maxRows = maxRows; measure(); return this; }
    public MultiLineTextWidget setCentered(boolean centered) { return this; }
    @Override public void setMessage(Component message) { super.setMessage(message); measure(); }

    private void measure() {
        if (font == null) return;
        var lines = font.split(getMessage(), maxWidth);
        setSize(lines.stream().mapToInt(font::width).max().orElse(0), Math.min(lines.size(), maxRows) * font.lineHeight);
    }

    @Override public String describe() { return "text " + quote(getMessage().getString()); }
}
