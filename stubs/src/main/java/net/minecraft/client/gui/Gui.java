// Stand-in for Minecraft (not served here): the client's screen slot.
package net.minecraft.client.gui;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.*;
import org.jspecify.annotations.Nullable;

public class Gui {
    /** The GUI size: an 854x480 window at GUI scale 2. */
    public static final int WIDTH = 427, HEIGHT = 240;
    private final Minecraft minecraft;
    private @Nullable Screen screen;

    public Gui(Minecraft minecraft) { this.minecraft = minecraft; }

    public @Nullable Screen screen() { return screen; }

    public void setScreen(@Nullable Screen next) {
        if (next == null && minecraft.getConnection() == null) next = new TitleScreen();
        if (screen != null) screen.removed();
        screen = next;
        if (next != null) {
            next.init(WIDTH, HEIGHT);
        }
    }
}
