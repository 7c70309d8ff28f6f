package com.daltelio.parallel.client.screen;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.ObjectSelectionList;

/// A selection list whose rows start at [#rowsLeft] instead of being centered, leaving the space to
/// their left for a doll (see [DollPanelLayout]).
abstract class DollSideList<E extends ObjectSelectionList.Entry<E>> extends ObjectSelectionList<E> {
    /// The rows' left edge; set by [DollPanelLayout#place].
    int rowsLeft;

    DollSideList(final Minecraft minecraft, final int width, final int height, final int y, final int itemHeight) {
        super(minecraft, width, height, y, itemHeight);
    }

    /// Space kept free left of the rows for anything the rows draw beside them.
    int leftGutter() {
        return 0;
    }

    @Override
    public int getRowLeft() {
        // Rows start at rowsLeft instead of being centered.
        return rowsLeft;
    }

    /// The list only answers for the pointer from a little left of its rows, not over the doll.
    @Override
    public boolean isMouseOver(final double mouseX, final double mouseY) {
        // The list spans the whole width, so without this the pointer over the doll would count as
        // over it. It allows 8 px of slack left of the rows.
        return mouseX >= rowsLeft - 8 && super.isMouseOver(mouseX, mouseY);
    }
}
