package com.daltelio.parallel.client.screen;

import net.minecraft.client.gui.layouts.HeaderAndFooterLayout;

/// Where a list with a doll beside it sits: the rows slid right of center, the doll centered in the
/// space left of them, with room for a name line below the doll.
record DollPanelLayout(int rowsLeft, int dollX, int dollY, int dollWidth, int dollHeight) {
    /// The doll's smallest size, and the least the doll's width may grow to.
    static final int DOLL_MIN_WIDTH = 40;
    static final int DOLL_MIN_HEIGHT = 40;
    static final int DOLL_MAX_WIDTH = 160;
    /// Room kept around the doll.
    static final int DOLL_PADDING = 8;
    /// The band below the doll reserved for its name line.
    static final int DOLL_LABEL_HEIGHT = 14;
    /// Where the rows' center line sits, as a fraction of the screen width.
    static final float LIST_CENTER = 0.7F;
    /// The rows' right gap to the screen edge.
    static final int LIST_RIGHT_MARGIN = 24;

    /// Lays out the list and the doll in the layout's content area: the list's rows are placed first
    /// (see [#of]) and the doll takes the space left of them.
    static void place(final int screenWidth, final HeaderAndFooterLayout layout,
                      final DollSideList<?> list, final CharacterDollWidget doll) {
        final int areaTop = layout.getHeaderHeight();
        final int areaHeight = layout.getContentHeight();
        final var panel = of(screenWidth, areaTop, areaHeight, list.getRowWidth(), list.leftGutter());
        list.rowsLeft = panel.rowsLeft();
        // The list spans the full width from x 0; only its rows start at rowsLeft.
        list.updateSizeAndPosition(screenWidth, areaHeight, 0, areaTop);
        doll.setSize(panel.dollWidth(), panel.dollHeight());
        doll.setPosition(panel.dollX(), panel.dollY());
    }

    static DollPanelLayout of(final int screenWidth, final int areaTop, final int areaHeight,
                              final int rowWidth, final int gutter) {
        // The rows centered at LIST_CENTER of the width, pulled back to keep them and their right margin
        // on the screen, but never so far left that a minimal padded doll and the gutter no longer fit.
        int rowsLeft = Math.round(screenWidth * LIST_CENTER - rowWidth / 2f);
        rowsLeft = Math.min(rowsLeft, screenWidth - rowWidth - LIST_RIGHT_MARGIN);
        // The floor is applied last, so on narrow screens it wins over the right margin.
        rowsLeft = Math.max(rowsLeft, DOLL_MIN_WIDTH + DOLL_PADDING * 2 + gutter);
        // The doll fills the area height less padding and the name line, and the width left of the
        // gutter less padding, its width capped by its height.
        final int dollHeight = Math.max(DOLL_MIN_HEIGHT, areaHeight - DOLL_PADDING * 2 - DOLL_LABEL_HEIGHT);
        // The cap is at least 160, above DOLL_MIN_WIDTH, which keeps Math.clamp's bounds in order.
        final int maxDollWidth = Math.max(DOLL_MAX_WIDTH, dollHeight * 3 / 4);
        final int dollSpace = rowsLeft - gutter;
        // Continuing with area height 200: height 170, cap 160, space 144, width 128, x 8.
        final int dollWidth = Math.clamp(dollSpace - DOLL_PADDING * 2, DOLL_MIN_WIDTH, maxDollWidth);
        return new DollPanelLayout(rowsLeft, Math.max(0, (dollSpace - dollWidth) / 2),
                areaTop + DOLL_PADDING, dollWidth, dollHeight);
    }
}
