// Stand-in for Minecraft (not served here): the client's screen slot (setScreen and the current screen).
package net.minecraft.client.gui;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import org.jspecify.annotations.Nullable;

public class Gui {
    /** The stand-in's GUI size: an 854x480 window at GUI scale 2. */
    public static final int WIDTH = 427, HEIGHT = 240;
    private final Minecraft minecraft;
    private @Nullable Screen screen;
    public Gui(Minecraft minecraft) { this.minecraft = minecraft; }
    public @Nullable Screen screen() { return screen; }

    /** Shows a screen; null outside a world goes back to the title screen, in a world shows the game. */
    public void setScreen(@Nullable Screen next) {
        if (next == null && minecraft.getConnection() == null) next = new TitleScreen();
        Screen old = screen;
        if (old != null) old.removed();
        screen = next;
        if (next != null) {
            next.added();
            next.init(WIDTH, HEIGHT);
        }
    }
}
