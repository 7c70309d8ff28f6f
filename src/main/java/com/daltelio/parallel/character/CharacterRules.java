package com.daltelio.parallel.character;

import com.daltelio.parallel.ParallelPlayers;
import com.daltelio.parallel.config.ParallelPermissions;
import com.daltelio.parallel.config.ServerConfig;

import java.util.Optional;
import java.util.stream.Collectors;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.storage.WorldData;

import org.jspecify.annotations.Nullable;

/**
 * Which character may enter which world: a character only plays worlds of its own gamemode,
 * while characters are on and gamemodes are enforced.
 */
public final class CharacterRules {
    /** Why a character may not enter a world of this gamemode, as shown to the player. */
    public record Refusal(CharacterGamemode world, Component message) {}

    private CharacterRules() {}

    /** Opening a world on the client: a refusal when the active character can't join it. */
    public static Optional<Refusal> check(CharacterGamemode world) {
        if (!enforced()) {
            return Optional.empty();
        }
        CharacterStorage storage = ParallelPlayers.characters();
        return ParallelPlayers.activeCharacter().get()
                .flatMap(storage::get)
                .filter(character -> !character.gamemode().canJoin(world))
                .map(character -> new Refusal(world, message(character, world, storage)));
    }

    /**
     * Creating a world: whether the active character can play it, where any active character will
     * do when gamemodes aren't enforced.
     */
    public static boolean hasUsableCharacter(CharacterGamemode world) {
        boolean enforced = ServerConfig.get().enforceGamemodes;
        return ParallelPlayers.activeCharacter().get()
                .flatMap(ParallelPlayers.characters()::get)
                .filter(character -> !enforced || character.gamemode().canJoin(world))
                .isPresent();
    }

    /**
     * A player joining: a refusal when the character they play can't join this server's world and
     * they don't bypass gamemodes. The owner is told which of their characters fit; others are
     * told to choose one.
     */
    public static Optional<Refusal> onJoin(MinecraftServer server, ServerPlayer player) {
        if (!enforced()) {
            return Optional.empty();
        }
        WorldData data = server.getWorldData();
        CharacterGamemode world = CharacterGamemode.ofWorld(data.isHardcore(), data.getGameType(), data.isAllowCommands());
        Optional<CharacterSwap.Session> session = CharacterSwap.session(player.nameAndId());
        // The permission is asked last, only for a character that doesn't fit.
        return session.flatMap(CharacterSwap.Session::meta)
                .filter(character -> !character.gamemode().canJoin(world))
                .filter(character -> !ParallelPermissions.bypassesGamemodes(player))
                .map(character -> new Refusal(world, message(character, world,
                        server.isSingleplayerOwner(player.nameAndId()) ? session.get().storage() : null)));
    }

    private static boolean enforced() {
        ServerConfig config = ServerConfig.get();
        return config.charactersEnabled && config.enforceGamemodes;
    }

    /**
     * The title, what doesn't fit, then with the owner's storage the names of their characters
     * that fit (or that none do), without it the advice to choose one.
     */
    private static Component message(CharacterMeta character, CharacterGamemode world, @Nullable CharacterStorage owner) {
        Component worldName = Component.translatable(world.translationKey());
        MutableComponent message = Component.translatable("parallel.gamemode.blocked.title")
                .append("\n\n")
                .append(Component.translatable("parallel.gamemode.blocked.message", character.name(),
                        Component.translatable(character.gamemode().translationKey()), worldName))
                .append("\n");
        if (owner == null) {
            return message.append(Component.translatable("parallel.gamemode.blocked.server", worldName));
        }
        String fitting = owner.list().stream()
                .filter(other -> other.gamemode().canJoin(world))
                .map(CharacterMeta::name)
                .collect(Collectors.joining(", "));
        return message.append(fitting.isEmpty()
                ? Component.translatable("parallel.gamemode.blocked.none", worldName)
                : Component.translatable("parallel.gamemode.blocked.suggest", fitting));
    }
}
