// Stand-in for Minecraft (not served here): children in a row or a column with spacing.
package net.minecraft.client.gui.layouts;

public class LinearLayout extends AbstractLayout {
    private final boolean vertical;
    private int spacing;

    private LinearLayout(boolean vertical) { this.vertical = vertical; }

    public static LinearLayout vertical() { return new LinearLayout(true); }
    public static LinearLayout horizontal() { return new LinearLayout(false); }
    public LinearLayout spacing(int spacing) { this.spacing = spacing; return this; }

    @Override
    public void arrangeElements() {
        int across = 0, pos = 0;
        for (Cell c : cells) {
            arrange(c.element());
            across = Math.max(across, vertical ? c.element().getWidth() : c.element().getHeight() + c.paddingTop());
        }
        for (Cell c : cells) {
            LayoutElement e = c.element();
            if (vertical) {
                e.setPosition(getX() + (c.centered() ? (across - e.getWidth()) / 2 : 0), getY() + pos + c.paddingTop());
                pos += c.paddingTop() + e.getHeight() + spacing;
            } else {
                e.setPosition(getX() + pos, getY() + c.paddingTop());
                pos += e.getWidth() + spacing;
            }
        }
        pos = Math.max(0, pos - spacing);
        width = vertical ? across : pos;
        height = vertical ? pos : across;
    }
}
