/*
 * Stops world creation when characters are enabled and no usable character fits the new world's
 * hardcore, game mode and commands settings. It opens a character screen whose completion callback
 * calls onCreate again, with a one-shot flag set so this check is skipped on that rerun.
 */
package com.daltelio.parallel.mixin.client;

import com.daltelio.parallel.character.CharacterGamemode;
import com.daltelio.parallel.character.CharacterRules;
import com.daltelio.parallel.client.screen.NewWorldCharacterScreen;
import com.daltelio.parallel.config.ServerConfig;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.worldselection.CreateWorldScreen;
import net.minecraft.client.gui.screens.worldselection.WorldCreationUiState;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(CreateWorldScreen.class)
public abstract class CreateWorldScreenMixin {
    @Shadow @Final private WorldCreationUiState uiState;
    @Shadow private void onCreate() {}
    /**
     * Set only by the screen callback, and cleared on the very next onCreate so later creations
     * are checked again.
     */
    @Unique private boolean parallel$characterHandled;

    @Inject(method = "onCreate", at = @At("HEAD"), cancellable = true)
    private void parallel$requireCharacter(CallbackInfo ci) {
        if (parallel$characterHandled) {
            parallel$characterHandled = false;
            return;
        }
        if (!ServerConfig.get().charactersEnabled) {
            return;
        }
        // The mode is read from the creation UI state at the moment Create is pressed.
        CharacterGamemode world = CharacterGamemode.ofWorld(uiState.isHardcore(),
                uiState.getGameMode().gameType, uiState.isAllowCommands());
        if (CharacterRules.hasUsableCharacter(world)) {
            return;
        }
        // Cancelling first stops vanilla from creating the world while the character screen is
        // open.
        ci.cancel();
        Screen self = (Screen) (Object) this;
        // The callback re-enters onCreate through the shadow. The flag makes this injection return
        // at once so vanilla creation proceeds.
        Minecraft.getInstance().gui.setScreen(new NewWorldCharacterScreen(self, world, () -> {
            parallel$characterHandled = true;
            onCreate();
        }));
    }
}
