// Stand-in for Minecraft (not served here): the screen shown when a connection ends, with its one way back to the title screen.
package net.minecraft.client.gui.screens;

import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

public class DisconnectedScreen extends GenericMessageScreen {
    public DisconnectedScreen(Component reason) { super(Component.empty().append("Disconnected: ").append(reason)); }

    @Override
    protected void init() {
        addRenderableWidget(Button.builder(Component.literal("Back to Title Screen"), b -> this.minecraft.gui.setScreen(new TitleScreen()))
                .bounds(this.width / 2 - 100, this.height / 2 + 20, 200, 20).build());
    }
}
