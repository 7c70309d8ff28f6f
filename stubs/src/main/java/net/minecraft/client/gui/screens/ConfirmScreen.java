// Stand-in for Minecraft (not served here): a yes/no question; the answer goes to the callback.
package net.minecraft.client.gui.screens;

import java.util.function.Consumer;
import net.minecraft.client.gui.components.*;
import net.minecraft.client.gui.layouts.LinearLayout;
import net.minecraft.network.chat.Component;

/**
 * Both buttons can be pressed from the start in this stub, because there is no delay option;
 * Minecraft's confirm screen can hold its buttons inactive for a set time.
 */
public class ConfirmScreen extends Screen {
    private final Consumer<Boolean> callback;
    private final Component message, yes, no;

    public ConfirmScreen(Consumer<Boolean> callback, Component title, Component message, Component yes, Component no) {
        super(title);
        this.callback = callback;
        this.message = message;
        this.yes = yes;
        this.no = no;
    }

    @Override
    protected void init() {
        LinearLayout layout = LinearLayout.vertical().spacing(8);
        layout.defaultCellSetting().alignHorizontallyCenter();
        layout.addChild(new StringWidget(title, font));
        layout.addChild(new MultiLineTextWidget(message, font).setMaxWidth(width - 50));
        LinearLayout buttons = layout.addChild(LinearLayout.horizontal().spacing(4));
        buttons.addChild(Button.builder(yes, b -> callback.accept(true)).build());
        buttons.addChild(Button.builder(no, b -> callback.accept(false)).build());
        layout.arrangeElements();
        layout.setPosition((width - layout.getWidth()) / 2, 70);
        layout.visitWidgets(this::addRenderableWidget);
    }

    @Override public void onClose() { callback.accept(false); }
}
