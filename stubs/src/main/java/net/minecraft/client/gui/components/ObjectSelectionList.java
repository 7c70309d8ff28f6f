// Stand-in for Minecraft (not served here): a scrolling list of rows, one highlighted; rows print what they draw.
package net.minecraft.client.gui.components;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;
import org.jspecify.annotations.Nullable;

public abstract class ObjectSelectionList<E extends ObjectSelectionList.Entry<E>> extends AbstractWidget {
    protected final Minecraft minecraft;
    protected final int itemHeight;
    private final List<E> children = new ArrayList<>();
    private @Nullable E selected;
    private int scroll;

    public ObjectSelectionList(Minecraft minecraft, int width, int height, int y, int itemHeight) {
        super(0, y, width, height, CommonComponents.EMPTY);
        this.minecraft = minecraft;
        this.itemHeight = itemHeight;
    }

    public List<E> children() { return children; }

    protected int addEntry(E entry) {
        children.add(entry);
        return children.size() - 1;
    }

    public void replaceEntries(Collection<E> entries) {
        children.clear();
        selected = null;
        entries.forEach(this::addEntry);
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

    /** Scrolls so the row lies inside the list's area. */
    public void ensureVisible(E entry) {
        int i = children.indexOf(entry), top = getY() + 4 + i * itemHeight;
        if (top - scroll < getY()) scroll = top - getY();
        if (top - scroll + itemHeight > getBottom()) scroll = top + itemHeight - getBottom();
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

    /** Every row is extracted (none is clipped away) so `screen` can print all of them. */
    @Override
    protected void extractWidgetRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        place();
        for (int i = 0; i < children.size(); i++) {
            E e = children.get(i);
            graphics.row = i;
            boolean hovered = isMouseOver(mouseX, mouseY) && e.isMouseOver(mouseX, mouseY);
            try {
                e.extractContent(graphics, mouseX, mouseY, hovered, partialTick);
            } finally {
                graphics.row = -1;
            }
        }
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        if (!isMouseOver(event.x(), event.y())) return false;
        place();
        for (E e : children) {
            if (e.isMouseOver(event.x(), event.y()) && e.mouseClicked(event, doubleClick)) {
                if (children.contains(e)) setSelected(e); // the click may have rebuilt the rows
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        if (selected != null && selected.keyPressed(event)) return true;
        int step = event.key() == KeyEvent.DOWN ? 1 : event.key() == KeyEvent.UP ? -1 : 0;
        if (step == 0 || children.isEmpty()) return false;
        for (int i = children.indexOf(selected) + step; i >= 0 && i < children.size(); i += step) {
            setSelected(children.get(i));
            if (selected == children.get(i)) { ensureVisible(selected); break; }
        }
        return true;
    }

    @Override public String describe() { return "list, " + children.size() + " rows"; }

    public abstract static class Entry<E extends Entry<E>> {
        int x, y, width, height;
        public abstract Component getNarration();
        public abstract void extractContent(GuiGraphicsExtractor graphics, int mouseX, int mouseY, boolean hovered, float partialTick);

        /** A click highlights the row (the list selects it when this returns true). */
        public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) { return true; }
        public boolean keyPressed(KeyEvent event) { return false; }

        public boolean isMouseOver(double mouseX, double mouseY) {
            return mouseX >= x && mouseX < x + width && mouseY >= y && mouseY < y + height;
        }

        public int getX() { return x; }
        public int getY() { return y; }
        public int getWidth() { return width; }
        public int getHeight() { return height; }
        public int getContentX() { return x + 2; }
        public int getContentY() { return y + 2; }
        public int getContentWidth() { return width - 4; }
        public int getContentHeight() { return height - 4; }
    }
}
