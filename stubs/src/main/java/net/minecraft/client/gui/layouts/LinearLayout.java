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
        int across = 0, along = 0;
        for (Cell c : cells) {
            arrange(c.element());
            int w = c.element().getWidth(), h = c.element().getHeight() + c.settings().paddingTop;
            across = Math.max(across, vertical ? w : h);
            along += vertical ? h : w;
        }
        along += spacing * Math.max(0, cells.size() - 1);
        width = vertical ? across : along;
        height = vertical ? along : across;
        int pos = 0;
        for (Cell c : cells) {
            LayoutElement e = c.element();
            int pad = c.settings().paddingTop;
            if (vertical) {
                e.setPosition(getX() + (c.settings().centered ? (width - e.getWidth()) / 2 : 0), getY() + pos + pad);
                pos += pad + e.getHeight() + spacing;
            } else {
                e.setPosition(getX() + pos, getY() + pad);
                pos += e.getWidth() + spacing;
            }
        }
    }
}
