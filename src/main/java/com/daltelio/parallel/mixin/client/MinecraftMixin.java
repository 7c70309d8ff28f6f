/*
 * Lets ClientCharacterSync hold back leaving a world or shutting the client down until it allows
 * it. Leaving hands it a retry that calls disconnectFromWorld again. That retry re-enters this
 * same injection, so the disconnect goes through only once holdDisconnect returns false.
 */
package com.daltelio.parallel.mixin.client;

import com.daltelio.parallel.client.ClientCharacterSync;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Minecraft.class)
public abstract class MinecraftMixin {
    @Shadow
    public abstract void disconnectFromWorld(Component message);

    @Inject(method = "disconnectFromWorld", at = @At("HEAD"), cancellable = true)
    private void parallel$saveCharacterFirst(Component message, CallbackInfo ci) {
        if (ClientCharacterSync.holdDisconnect((Minecraft) (Object) this,
                () -> disconnectFromWorld(message))) {
            ci.cancel();
        }
    }

    @Inject(method = "stop", at = @At("HEAD"), cancellable = true)
    private void parallel$leaveServerFirst(CallbackInfo ci) {
        // Unlike disconnecting, no retry is passed here; only the Minecraft instance is handed
        // over.
        if (ClientCharacterSync.holdQuit((Minecraft) (Object) this)) {
            ci.cancel();
        }
    }
}
