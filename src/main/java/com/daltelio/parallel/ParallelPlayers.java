/*
 * Wires the mod's server events, and keeps the character storage and active-character record for
 * one account at a time on the client. setAccount must supply an account before characters() or
 * activeCharacter() is called. Both accessors go through ensureAccount. It rebuilds the two shared
 * static objects only when the supplied account differs from the last one, so each account gets
 * its own folder.
 */
package com.daltelio.parallel;

import com.daltelio.parallel.character.ActiveCharacter;
import com.daltelio.parallel.character.CharacterRules;
import com.daltelio.parallel.character.CharacterStorage;
import com.daltelio.parallel.character.CharacterSwap;
import com.daltelio.parallel.config.ServerConfig;
import com.daltelio.parallel.network.CharacterPayloads;
import com.daltelio.parallel.network.CharacterSync;

import java.nio.file.Path;
import java.util.Objects;
import java.util.UUID;
import java.util.function.Supplier;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.loader.api.FabricLoader;

public class ParallelPlayers implements ModInitializer {
    public static final String MOD_ID = "parallel";

    private static final String FOLDER = "characters";
    private static final String ACTIVE_FILE = "active_character.txt";

    /**
     * Until setAccount replaces this, any call to the storage accessors throws
     * IllegalStateException.
     */
    private static Supplier<UUID> account = () -> { throw new IllegalStateException("Character storage is only available on the client"); };
    /**
     * The account that the current storage and active record belong to; null before the first
     * ensureAccount call.
     */
    private static UUID storageAccount;
    private static CharacterStorage characterStorage;
    private static ActiveCharacter activeCharacter;

    /** Supplies the account whose characters are stored and loaded. */
    public static void setAccount(Supplier<UUID> choice) {
        account = choice;
    }

    public static CharacterStorage characters() {
        ensureAccount();
        return characterStorage;
    }

    public static ActiveCharacter activeCharacter() {
        ensureAccount();
        return activeCharacter;
    }

    /**
     * A null account from the supplier throws NullPointerException. Example: account A and then
     * account B switch from characters/A to characters/B, and a second call with B returns at
     * once.
     */
    private static synchronized void ensureAccount() {
        UUID current = Objects.requireNonNull(account.get());
        if (current.equals(storageAccount)) {
            return;
        }

        Path dir = FabricLoader.getInstance().getGameDir().resolve(FOLDER).resolve(current.toString());
        CharacterStorage previous = characterStorage;

        characterStorage = new CharacterStorage(dir);
        if (previous != null) {
            // Backup settings carry over to the new account's storage when accounts switch.
            characterStorage.copyBackupSettings(previous);
        }

        activeCharacter = new ActiveCharacter(dir.resolve(ACTIVE_FILE), characterStorage);
        // This is set last, so if building either object throws, the next call tries again.
        storageAccount = current;
    }

    @Override
    public void onInitialize() {
        ServerConfig.reload();
        // The config is read again on each server start, not only at init.
        ServerLifecycleEvents.SERVER_STARTING.register(server -> ServerConfig.reload());
        ServerLifecycleEvents.SERVER_STOPPED.register(server -> CharacterSwap.onServerStopped());

        CharacterPayloads.register();
        CharacterSync.register();

        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> {
            // An empty result lets the player in; a refusal disconnects them with its message.
            CharacterRules.onJoin(server, handler.getPlayer())
                    .ifPresent(refusal -> handler.disconnect(refusal.message()));
        });
    }
}
