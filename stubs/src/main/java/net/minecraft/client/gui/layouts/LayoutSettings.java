// Stand-in for Minecraft (not served here): how a layout cell places its element.
package net.minecraft.client.gui.layouts;

public class LayoutSettings {
    boolean centered;
    int paddingTop;

    public LayoutSettings alignHorizontallyCenter() { centered = true; return this; }
    public LayoutSettings paddingTop(int padding) { paddingTop = padding; return this; }
}
