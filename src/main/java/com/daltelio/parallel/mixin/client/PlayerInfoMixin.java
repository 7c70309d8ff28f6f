/*
 * Chooses the skin returned for a player list entry. Other players' skins go through
 * CharacterSkins.forOtherPlayer. The client's own entry uses the active character on a local
 * server and the server's character otherwise, each falling back to the vanilla skin as
 * CharacterSkins decides.
 */
package com.daltelio.parallel.mixin.client;

import com.llamalad7.mixinextras.injector.ModifyReturnValue;
import com.daltelio.parallel.client.CharacterSkins;

import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.world.entity.player.PlayerSkin;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

@Mixin(PlayerInfo.class)
public abstract class PlayerInfoMixin {
    @ModifyReturnValue(method = "getSkin", at = @At("RETURN"))
    private PlayerSkin parallel$characterSkin(PlayerSkin original) {
        Minecraft minecraft = Minecraft.getInstance();
        UUID player = ((PlayerInfo) (Object) this).getProfile().id();
        ClientPacketListener connection = minecraft.getConnection();
        // With no connection, the logged-in user's profile id identifies the client's own entry.
        UUID self = connection != null ? connection.getLocalGameProfile().id()
                : minecraft.getUser().getProfileId();
        if (!player.equals(self)) {
            return CharacterSkins.forOtherPlayer(player, original);
        }
        // isLocalServer is true for an integrated server, where the locally active character
        // applies directly.
        return minecraft.isLocalServer()
                ? CharacterSkins.forActiveCharacter(original)
                : CharacterSkins.forServerCharacter(original);
    }
}
