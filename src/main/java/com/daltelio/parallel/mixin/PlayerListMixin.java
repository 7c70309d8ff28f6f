/*
 * Swaps a joining player's saved data, stats file and advancements file for the active character's
 * versions whenever CharacterSwap offers one, and keeps the vanilla value when it returns empty.
 * Every hook passes the shadowed server to the character code. Character saving runs after vanilla
 * saving, and the session ends after vanilla removal. The join broadcast names the character
 * alongside the account. Username visibility is shared right after vanilla sends the permission
 * level.
 */
package com.daltelio.parallel.mixin;

import com.llamalad7.mixinextras.injector.ModifyReturnValue;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.llamalad7.mixinextras.sugar.Local;
import com.mojang.authlib.GameProfile;
import com.mojang.datafixers.DataFixer;
import com.daltelio.parallel.character.CharacterSwap;
import com.daltelio.parallel.network.CharacterSync;

import java.nio.file.Path;
import java.util.Optional;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.server.ServerAdvancementManager;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.NameAndId;
import net.minecraft.server.players.PlayerList;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(PlayerList.class)
public abstract class PlayerListMixin {
    @Shadow @Final private MinecraftServer server;

    /**
     * An absent vanilla result reaches CharacterSwap.onLoad as null. Its returned Optional
     * replaces vanilla's entirely, so it alone decides whether the player loads with any data.
     */
    @ModifyReturnValue(method = "loadPlayerData", at = @At("RETURN"))
    private Optional<CompoundTag> parallel$swapInCharacter(Optional<CompoundTag> original, NameAndId nameAndId) {
        return CharacterSwap.onLoad(server, nameAndId, original.orElse(null));
    }

    @ModifyReturnValue(method = "locateStatsFile", at = @At("RETURN"))
    private Path parallel$characterStatsFile(Path original, GameProfile gameProfile) {
        // locateStatsFile receives only a GameProfile, so a NameAndId is built from it to match
        // the lookup used by the other hooks. An empty result keeps the vanilla path.
        return CharacterSwap.statsFile(server, new NameAndId(gameProfile)).orElse(original);
    }

    @WrapOperation(method = "getPlayerAdvancements",
            at = @At(value = "NEW", target = "net/minecraft/server/PlayerAdvancements"))
    private PlayerAdvancements parallel$characterAdvancements(DataFixer dataFixer, PlayerList playerList,
            ServerAdvancementManager manager, Path playerSavePath, ServerPlayer player,
            Operation<PlayerAdvancements> original) {
        // Only the save path given to the PlayerAdvancements constructor is changed. The other
        // arguments pass through untouched, so advancements for a character load from and save to
        // its own file.
        Path target = CharacterSwap.advancementsFile(server, player.nameAndId())
                .orElse(playerSavePath);
        return original.call(dataFixer, playerList, manager, target, player);
    }

    @Inject(method = "save", at = @At("TAIL"))
    private void parallel$saveCharacter(ServerPlayer player, CallbackInfo ci) {
        CharacterSwap.onSave(server, player);
    }

    @WrapOperation(method = "placeNewPlayer", at = @At(value = "INVOKE",
            target = "Lnet/minecraft/server/players/PlayerList;broadcastSystemMessage(Lnet/minecraft/network/chat/Component;Z)V"))
    private void parallel$joinedAsCharacter(PlayerList playerList, Component message, boolean overlay,
            Operation<Void> original, @Local(argsOnly = true, name = "player") ServerPlayer player) {
        // With username "Alex" and nickname "Rook", the broadcast becomes yellow "Alex has joined
        // the game as Rook" (the fallback text when the key is untranslated). Without a nickname
        // the vanilla message is sent unchanged with the same overlay flag.
        Component joined = CharacterSwap.nickname(player)
                .map(character -> Component.translatableWithFallback("parallel.join.as",
                        "%s has joined the game as %s", player.getGameProfile().name(), character)
                        .withStyle(ChatFormatting.YELLOW))
                .orElse(message);
        original.call(playerList, joined, overlay);
    }

    @Inject(method = "sendPlayerPermissionLevel(Lnet/minecraft/server/level/ServerPlayer;)V", at = @At("TAIL"))
    private void parallel$shareUsernameVisibility(ServerPlayer player, CallbackInfo ci) {
        CharacterSync.shareUsernameVisibility(server, player);
    }

    @Inject(method = "remove", at = @At("TAIL"))
    private void parallel$endSession(ServerPlayer player, CallbackInfo ci) {
        CharacterSwap.onLeave(player);
    }
}
