// Stand-in for Minecraft (not served here): a screen split into header, contents and footer bands.
package net.minecraft.client.gui.layouts;

import net.minecraft.client.gui.screens.Screen;
import org.jspecify.annotations.Nullable;

public class HeaderAndFooterLayout extends AbstractLayout {
    private final Screen screen;
    private final int headerHeight, footerHeight;
    private @Nullable LayoutElement header, footer;

    public HeaderAndFooterLayout(Screen screen) { this(screen, 33, 33); }

    public HeaderAndFooterLayout(Screen screen, int headerHeight, int footerHeight) {
        this.screen = screen;
        this.headerHeight = headerHeight;
        this.footerHeight = footerHeight;
    }

    /**
     * Each call replaces the header that arrangeElements places, so only the last one is centered;
     * in Minecraft the header frame holds and centers every child added.
     */
    public <T extends LayoutElement> T addToHeader(T child) { header = addChild(child); return child; }
    public <T extends LayoutElement> T addToFooter(T child) { footer = addChild(child); return child; }
    public int getHeaderHeight() { return headerHeight; }
    public int getContentHeight() { return screen.height - headerHeight - footerHeight; }

    @Override
    public void arrangeElements() {
        width = screen.width;
        height = screen.height;
        place(header, 0, headerHeight);
        place(footer, screen.height - footerHeight, footerHeight);
    }

    private void place(@Nullable LayoutElement e, int top, int band) {
        if (e == null) return;
        arrange(e);
        e.setPosition(getX() + (width - e.getWidth()) / 2, getY() + top + (band - e.getHeight()) / 2);
    }
}
