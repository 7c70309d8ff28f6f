// Stand-in for Minecraft (not served here): an options page: title, option rows, Done.
package net.minecraft.client.gui.screens.options;

import net.minecraft.client.Options;
import net.minecraft.client.gui.components.*;
import net.minecraft.client.gui.layouts.HeaderAndFooterLayout;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.*;
import org.jspecify.annotations.Nullable;

public abstract class OptionsSubScreen extends Screen {
    protected final Screen lastScreen;
    protected final Options options;
    public final HeaderAndFooterLayout layout = new HeaderAndFooterLayout(this);
    protected @Nullable OptionsList list;

    public OptionsSubScreen(Screen lastScreen, Options options, Component title) {
        super(title);
        this.lastScreen = lastScreen;
        this.options = options;
    }

    @Override
    protected void init() {
        layout.addToHeader(new StringWidget(title, font));
        list = addRenderableWidget(new OptionsList(minecraft, width, layout.getContentHeight(), layout.getHeaderHeight()));
        addOptions();
        layout.addToFooter(Button.builder(CommonComponents.GUI_DONE, b -> onClose()).width(200).build());
        layout.visitWidgets(this::addRenderableWidget);
        repositionElements();
    }

    protected abstract void addOptions();

    @Override
    protected void repositionElements() {
        layout.arrangeElements();
        if (list != null) list.updateSize(width, layout.getContentHeight(), layout.getHeaderHeight());
    }

    /**
     * Minecraft's options page saves the options when it is removed, but this stub has no removed
     * override, so changes are not saved when it closes.
     */
    @Override public void onClose() { minecraft.gui.setScreen(lastScreen); }
}
