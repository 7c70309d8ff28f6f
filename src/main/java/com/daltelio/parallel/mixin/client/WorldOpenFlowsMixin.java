/*
 * Before an existing world opens, checks CharacterRules against that world's hardcore, game mode
 * and commands settings. A refusal cancels the open and shows the characters screen with the
 * requirement. Confirming reruns the check method with a one-shot flag set so vanilla continues,
 * and cancelling closes the storage access and runs the caller's onCancel.
 */
package com.daltelio.parallel.mixin.client;

import com.mojang.serialization.Dynamic;
import com.daltelio.parallel.character.CharacterGamemode;
import com.daltelio.parallel.character.CharacterRules;
import com.daltelio.parallel.client.screen.CharactersScreen;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.worldselection.WorldOpenFlows;
import net.minecraft.world.level.storage.LevelStorageSource;
import net.minecraft.world.level.storage.LevelSummary;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(WorldOpenFlows.class)
public abstract class WorldOpenFlowsMixin {
    /**
     * Set only by the confirm callback, and cleared on the next call so each later open is checked
     * again.
     */
    @Unique private boolean parallel$characterHandled;

    @Shadow
    private void openWorldCheckVersionCompatibility(LevelStorageSource.LevelStorageAccess worldAccess,
            LevelSummary summary, Dynamic<?> levelDataTag, Runnable onCancel) {}

    @Inject(method = "openWorldCheckVersionCompatibility", at = @At("HEAD"), cancellable = true)
    private void parallel$checkCharacter(LevelStorageSource.LevelStorageAccess worldAccess, LevelSummary summary,
            Dynamic<?> levelDataTag, Runnable onCancel, CallbackInfo ci) {
        if (parallel$characterHandled) {
            parallel$characterHandled = false;
            return;
        }
        CharacterGamemode world = CharacterGamemode.ofWorld(summary.isHardcore(),
                summary.getGameMode(), summary.hasCommands());
        // An empty Optional means the world is allowed, and vanilla continues untouched.
        CharacterRules.check(world).ifPresent(refusal -> {
            ci.cancel();
            Minecraft minecraft = Minecraft.getInstance();
            // The current screen becomes the parent the characters screen returns to.
            minecraft.gui.setScreen(new CharactersScreen(minecraft.gui.screen(),
                    new CharactersScreen.WorldRequirement(refusal.world(), () -> {
                parallel$characterHandled = true;
                // Re-entering the shadowed method hits this injection again, and the flag lets it
                // pass through to vanilla.
                openWorldCheckVersionCompatibility(worldAccess, summary, levelDataTag, onCancel);
            }, () -> {
                // The storage access opened for this world is released because vanilla will no
                // longer use it on this path.
                worldAccess.safeClose();
                onCancel.run();
            })));
        });
    }
}
