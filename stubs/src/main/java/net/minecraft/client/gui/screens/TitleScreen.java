// Stand-in for Minecraft (not served here): the title screen; worlds and servers are reached by typed commands here.
package net.minecraft.client.gui.screens;

import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

public class TitleScreen extends Screen {
    public TitleScreen() { super(Component.literal("Title Screen")); }

    @Override
    protected void init() {
        int y = this.height / 4 + 48;
        addRenderableWidget(Button.builder(Component.literal("Singleplayer"), b -> {}).bounds(this.width / 2 - 100, y, 200, 20).build()).active = false;
        addRenderableWidget(Button.builder(Component.literal("Multiplayer"), b -> {}).bounds(this.width / 2 - 100, y + 24, 200, 20).build()).active = false;
        addRenderableWidget(Button.builder(Component.literal("Quit Game"), b -> this.minecraft.stop()).bounds(this.width / 2 + 2, y + 84, 98, 20).build());
    }
}
