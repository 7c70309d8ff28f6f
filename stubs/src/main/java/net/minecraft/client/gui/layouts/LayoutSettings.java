// Stand-in for Minecraft (not served here): how a layout cell places its element (alignment, top padding).
package net.minecraft.client.gui.layouts;

public class LayoutSettings {
    boolean centered;
    int paddingTop;
    public LayoutSettings alignHorizontallyCenter() { centered = true; return this; }
    public LayoutSettings paddingTop(int padding) { paddingTop = padding; return this; }

    LayoutSettings copy() {
        LayoutSettings s = new LayoutSettings();
        s.centered = centered;
        s.paddingTop = paddingTop;
        return s;
    }
}
