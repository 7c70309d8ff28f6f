/*
 * On the server, a player's name becomes their character nickname, and the display name gains a
 * hover showing the real username. Client-side players are left to other hooks.
 */
package com.daltelio.parallel.mixin;

import com.llamalad7.mixinextras.injector.ModifyReturnValue;
import com.daltelio.parallel.character.CharacterSwap;

import java.util.function.UnaryOperator;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.HoverEvent;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;

@Mixin(Player.class)
public abstract class PlayerMixin {
    @ModifyReturnValue(method = "getName", at = @At("RETURN"))
    private Component parallel$characterNickname(Component original) {
        // Only server players carry a character here, so client instances return the vanilla name.
        if (self() instanceof ServerPlayer player) {
            return CharacterSwap.nickname(player).map(Component::literal).orElse(original);
        }
        return original;
    }

    @ModifyReturnValue(method = "getDisplayName", at = @At("RETURN"))
    private Component parallel$showRealUsername(Component original) {
        // Restyling needs a MutableComponent. Any other component type, or a player without a
        // nickname, gets no hover.
        if (self() instanceof ServerPlayer player
                && original instanceof MutableComponent name
                && CharacterSwap.nickname(player).isPresent()) {
            String username = player.getGameProfile().name();
            Component hover = Component.translatableWithFallback("parallel.nickname.username", "%s",
                    username);
            // The cast picks the UnaryOperator overload of withStyle, which edits the existing
            // style so its formatting is kept while the hover is added.
            return name.withStyle((UnaryOperator<Style>) style ->
                    style.withHoverEvent(new HoverEvent.ShowText(hover)));
        }
        return original;
    }

    @Unique
    private Player self() {
        // The mixin class is not a Player at compile time, so the cast goes through Object.
        return (Player) (Object) this;
    }
}
