// Stand-in for Minecraft (not served here): children in a grid, filled row by row.
package net.minecraft.client.gui.layouts;

public class GridLayout extends AbstractLayout {
    private int columnSpacing, rowSpacing, columns = 1;

    public GridLayout columnSpacing(int spacing) { columnSpacing = spacing; return this; }
    public GridLayout rowSpacing(int spacing) { rowSpacing = spacing; return this; }
    public RowHelper createRowHelper(int columns) { this.columns = columns; return new RowHelper(); }

    public class RowHelper {
        public <T extends LayoutElement> T addChild(T child) { return GridLayout.this.addChild(child); }
    }

    @Override
    public void arrangeElements() {
        int rows = (cells.size() + columns - 1) / columns;
        int[] colW = new int[columns], rowH = new int[rows];
        for (int i = 0; i < cells.size(); i++) {
            LayoutElement e = cells.get(i).element();
            arrange(e);
            colW[i % columns] = Math.max(colW[i % columns], e.getWidth());
            rowH[i / columns] = Math.max(rowH[i / columns], e.getHeight());
        }
        width = -columnSpacing;
        height = -rowSpacing;
        for (int w : colW) width += w + columnSpacing;
        for (int h : rowH) height += h + rowSpacing;
        for (int i = 0; i < cells.size(); i++) {
            LayoutElement e = cells.get(i).element();
            int c = i % columns, x = getX(), y = getY();
            for (int k = 0; k < c; k++) x += colW[k] + columnSpacing;
            for (int k = 0; k < i / columns; k++) y += rowH[k] + rowSpacing;
            // A cell's paddingTop is ignored here and never adds to a row's height, while
            // Minecraft's grid applies each cell's padding.
            e.setPosition(x + (cells.get(i).centered() ? (colW[c] - e.getWidth()) / 2 : 0), y);
        }
    }
}
