// Stand-in for Minecraft (not served here): children in a grid, filled row by row through a RowHelper.
package net.minecraft.client.gui.layouts;

import java.util.ArrayList;
import java.util.List;

public class GridLayout extends AbstractLayout {
    private int columnSpacing, rowSpacing, columns = 1;
    public GridLayout columnSpacing(int spacing) { columnSpacing = spacing; return this; }
    public GridLayout rowSpacing(int spacing) { rowSpacing = spacing; return this; }

    public RowHelper createRowHelper(int columns) {
        this.columns = columns;
        return new RowHelper();
    }

    public class RowHelper {
        public <T extends LayoutElement> T addChild(T child) { return GridLayout.this.addChild(child); }
    }

    @Override
    public void arrangeElements() {
        List<Integer> colW = new ArrayList<>(), rowH = new ArrayList<>();
        for (int i = 0; i < cells.size(); i++) {
            LayoutElement e = cells.get(i).element();
            arrange(e);
            int c = i % columns, r = i / columns;
            if (colW.size() <= c) colW.add(0);
            if (rowH.size() <= r) rowH.add(0);
            colW.set(c, Math.max(colW.get(c), e.getWidth()));
            rowH.set(r, Math.max(rowH.get(r), e.getHeight()));
        }
        width = colW.stream().mapToInt(Integer::intValue).sum() + columnSpacing * Math.max(0, colW.size() - 1);
        height = rowH.stream().mapToInt(Integer::intValue).sum() + rowSpacing * Math.max(0, rowH.size() - 1);
        for (int i = 0; i < cells.size(); i++) {
            LayoutElement e = cells.get(i).element();
            int c = i % columns, r = i / columns, x = getX(), y = getY();
            for (int k = 0; k < c; k++) x += colW.get(k) + columnSpacing;
            for (int k = 0; k < r; k++) y += rowH.get(k) + rowSpacing;
            if (cells.get(i).settings().centered) x += (colW.get(c) - e.getWidth()) / 2;
            e.setPosition(x, y);
        }
    }
}
