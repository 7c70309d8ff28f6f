/*
 * On the client, other players' names are replaced by the alias synced for their UUID.
 * ClientCharacterSync.withUsername combines the alias with the real username. The local player,
 * and players without an alias, keep the vanilla name.
 */
package com.daltelio.parallel.mixin.client;

import com.llamalad7.mixinextras.injector.ModifyReturnValue;
import com.daltelio.parallel.client.ClientCharacterSync;

import net.minecraft.client.player.RemotePlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

@Mixin(Player.class)
public abstract class ClientPlayerNameMixin {
    @ModifyReturnValue(method = "getName", at = @At("RETURN"))
    private Component parallel$characterName(Component original) {
        // Only RemotePlayer instances are touched, so the client's own player is excluded.
        if ((Object) this instanceof RemotePlayer player) {
            return ClientCharacterSync.alias(player.getUUID())
                    .map(alias -> ClientCharacterSync.withUsername(player.getUUID(),
                            player.getGameProfile().name(), Component.literal(alias)))
                    .orElse(original);
        }
        return original;
    }
}
