// Stand-in for Minecraft (not served here): a scrolling list of rows, one highlighted; rows print what they draw.
package net.minecraft.client.gui.components;

import java.util.*;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.*;
import net.minecraft.network.chat.*;
import org.jspecify.annotations.Nullable;

public abstract class ObjectSelectionList<E extends ObjectSelectionList.Entry<E>> extends AbstractWidget {
    private final int itemHeight;
    private final List<E> children = new ArrayList<>();
    private @Nullable E selected;
    /**
     * In this stub only ensureVisible and replaceEntries change the scroll; there is no
     * mouse-wheel or scrollbar scrolling, which Minecraft's list has.
     */
    private int scroll;

    public ObjectSelectionList(Minecraft minecraft, int width, int height, int y, int itemHeight) {
        super(0, y, width, height, CommonComponents.EMPTY);
        this.itemHeight = itemHeight;
    }

    public List<E> children() { return children; }
    protected void addEntry(E entry) { children.add(entry); }

    public void replaceEntries(Collection<E> entries) {
        children.clear();
        children.addAll(entries);
        selected = null;
        scroll = 0;
    }

    public @Nullable E getSelected() { return selected; }
    public void setSelected(@Nullable E entry) { selected = entry; }
    public int getRowWidth() { return 220; }
    public int getRowLeft() { return getX() + width / 2 - getRowWidth() / 2 + 2; }
    public int getRowTop(int index) { return getY() + 4 - scroll + index * itemHeight; }

    public void updateSizeAndPosition(int width, int height, int x, int y) {
        setSize(width, height);
        setPosition(x, y);
    }

    public void ensureVisible(E entry) {
        int top = getY() + 4 + children.indexOf(entry) * itemHeight;
        scroll = Math.max(top + itemHeight - getBottom(), Math.min(scroll, top - getY()));
    }

    private void place() {
        for (int i = 0; i < children.size(); i++) {
            E e = children.get(i);
            e.x = getRowLeft();
            e.y = getRowTop(i);
            e.width = getRowWidth();
            e.height = itemHeight - 4;
        }
    }

    /** Every row is extracted (none clipped) so `screen` prints all of them. */
    @Override
    protected void extractWidgetRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        place();
        for (int i = 0; i < children.size(); i++) {
            E e = children.get(i);
            graphics.row = i;
            try {
                e.extractContent(graphics, mouseX, mouseY, isMouseOver(mouseX, mouseY) && e.isMouseOver(mouseX, mouseY), partialTick);
            } finally {
                graphics.row = -1;
            }
        }
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        if (!isMouseOver(event.x(), event.y())) return false;
        place();
        for (E e : List.copyOf(children))
            if (e.isMouseOver(event.x(), event.y()) && e.mouseClicked(event, doubleClick)) {
                if (children.contains(e)) setSelected(e); // the click may have rebuilt the rows
                return true;
            }
        return false;
    }

    @Override public boolean keyPressed(KeyEvent event) { return selected != null && selected.keyPressed(event); }
    @Override public String describe() { return "list, " + children.size() + " rows"; }

    public abstract static class Entry<E extends Entry<E>> {
        int x, y, width, height;

        public abstract Component getNarration();
        public abstract void extractContent(GuiGraphicsExtractor graphics, int mouseX, int mouseY, boolean hovered, float partialTick);
        public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) { return true; }
        public boolean keyPressed(KeyEvent event) { return false; }
        boolean isMouseOver(double mx, double my) { return mx >= x && mx < x + width && my >= y && my < y + height; }
        public int getX() { return x; }
        public int getY() { return y; }
        public int getHeight() { return height; }
        public int getContentX() { return x + 2; }
        public int getContentY() { return y + 2; }
    }
}
