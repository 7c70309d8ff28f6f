// Stand-in for Minecraft (not served here): a layout's children, position and size; moving it moves them.
package net.minecraft.client.gui.layouts;

import java.util.*;
import java.util.function.Consumer;
import net.minecraft.client.gui.components.AbstractWidget;

public abstract class AbstractLayout implements LayoutElement {
    /**
     * A cell keeps only horizontal centering and top padding, whereas Minecraft's LayoutSettings
     * also holds padding on every side and vertical alignment.
     */
    record Cell(LayoutElement element, boolean centered, int paddingTop) {}

    final List<Cell> cells = new ArrayList<>();
    private final LayoutSettings defaults = new LayoutSettings();
    private int x, y;
    protected int width, height;

    public LayoutSettings defaultCellSetting() { return defaults; }

    public <T extends LayoutElement> T addChild(T child) {
        cells.add(new Cell(child, defaults.centered, defaults.paddingTop));
        return child;
    }

    public abstract void arrangeElements();

    static void arrange(LayoutElement e) { if (e instanceof AbstractLayout l) l.arrangeElements(); }

    @Override public int getX() { return x; }
    @Override public int getY() { return y; }
    @Override public int getWidth() { return width; }
    @Override public int getHeight() { return height; }

    @Override
    public void setX(int x) {
        for (Cell c : cells) c.element().setX(c.element().getX() + x - this.x);
        this.x = x;
    }

    @Override
    public void setY(int y) {
        for (Cell c : cells) c.element().setY(c.element().getY() + y - this.y);
        this.y = y;
    }

    @Override public void visitWidgets(Consumer<AbstractWidget> visitor) { cells.forEach(c -> c.element().visitWidgets(visitor)); }
}
