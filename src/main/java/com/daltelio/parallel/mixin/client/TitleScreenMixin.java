/*
 * Adds a Characters button to the title screen, skipped in demo mode. Its size and position depend
 * on the screen height, and pressing it opens the characters screen with the title screen as
 * parent.
 */
package com.daltelio.parallel.mixin.client;

import com.daltelio.parallel.client.screen.CharactersScreen;

import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.network.chat.Component;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(TitleScreen.class)
public abstract class TitleScreenMixin extends Screen {
    protected TitleScreenMixin(Component title) { super(title); }

    @Inject(method = "init", at = @At("TAIL"))
    private void parallel$addCharactersButton(CallbackInfo ci) {
        if (minecraft.isDemo()) {
            return;
        }
        // The y value taken as the singleplayer button's row; the full button sits one 24-pixel
        // row above it.
        int singleplayerY = this.height / 4 + 48;
        int y = singleplayerY - 24;
        // The button must start below this y so it does not overlap the logo area.
        int logoBottom = 81;
        Button button;
        // For height 240: singleplayerY = 108 and y = 84 > 81, so a full 200x20 button is added.
        // For height 200: y = 74, so a 20x20 "C" button with a tooltip is placed 24 pixels left of
        // the singleplayer row instead.
        if (y > logoBottom) {
            button = Button.builder(Component.translatable("parallel.characters.title"),
                            pressed -> openCharacters())
                    .bounds(this.width / 2 - 100, y, 200, 20).build();
        } else {
            button = Button.builder(Component.literal("C"), pressed -> openCharacters())
                    .bounds(this.width / 2 - 100 - 24, singleplayerY, 20, 20)
                    .tooltip(Tooltip.create(Component.translatable("parallel.characters.title"))).build();
        }
        addRenderableWidget(button);
    }

    @Unique
    private void openCharacters() {
        minecraft.gui.setScreen(new CharactersScreen(this));
    }
}
