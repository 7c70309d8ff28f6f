package com.daltelio.parallel.client;

import com.daltelio.parallel.ParallelPlayers;
import com.daltelio.parallel.character.CharacterBundle;
import com.daltelio.parallel.character.CharacterGamemode;
import com.daltelio.parallel.client.config.ClientConfig;
import com.daltelio.parallel.client.screen.CharactersScreen;
import com.daltelio.parallel.mixin.client.ClientCommonPacketListenerImplAccessor;
import com.daltelio.parallel.network.CharacterPayloads;

import java.util.Map;
import java.util.Optional;
import java.util.OptionalLong;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientConfigurationConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientConfigurationNetworking;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.GenericMessageScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.Connection;
import net.minecraft.network.chat.Component;

import org.jspecify.annotations.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The client half of character syncing: answers the server's upload requests and stores
 * the saves the server sends back.
 */
public final class ClientCharacterSync {
    private static final Logger LOGGER = LoggerFactory.getLogger(ParallelPlayers.MOD_ID);

    /** The character being played as, null when playing the account. */
    private static volatile @Nullable UUID playingAs;

    /** The world id the server reported, used to track which save was last synced with it. */
    private static volatile @Nullable String serverWorld;

    /** Whether this server shows player usernames next to aliases. */
    private static volatile boolean showUsernames;

    /** Aliases of the players online. */
    private static final Map<UUID, String> ALIASES = new ConcurrentHashMap<>();

    /**
     * A quit held back until the server confirms it saved the character. The deadline
     * keeps a dead connection from hanging the game forever.
     */
    private static @Nullable Runnable pendingLeave;
    private static long leaveDeadline;
    /** Reentrancy guard: the replayed quit must not be held a second time. */
    private static boolean leaving;

    /**
     * A connection waiting for the player to pick a character. Keeping its network ticking
     * here avoids the keepalive timeout.
     */
    private static @Nullable Connection choosingFor;

    private ClientCharacterSync() {}

    public static void register() {
        // Resets the per-connection state as configuration starts, before the server's request can
        // arrive.
        ClientConfigurationConnectionEvents.INIT.register((handler, client) -> {
            playingAs = null;
            showUsernames = false;
            serverWorld = null;
            ALIASES.clear();
            // Scheduled on the client thread because clearing releases textures.
            client.execute(CharacterSkins::clearOtherPlayers);
        });
        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> {
            playingAs = null;
            showUsernames = false;
            serverWorld = null;
            // A leave or quit still waiting when the connection drops goes ahead now.
            client.execute(ClientCharacterSync::finishLeaving);
            ALIASES.clear();
            client.execute(CharacterSkins::clearOtherPlayers);
        });
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            // The field is read once, since the callbacks below can clear it during this tick.
            Connection waiting = choosingFor;
            if (waiting != null) {
                if (waiting.isConnected()) {
                    waiting.tick();
                } else {
                    // Cleared before handling the disconnection, so the next tick does not handle
                    // it again.
                    choosingFor = null;
                    waiting.handleDisconnection();
                }
            }
            // The difference is compared instead of the values, so the check still holds if
            // nanoTime wraps around.
            if (pendingLeave != null && System.nanoTime() - leaveDeadline > 0L) {
                LOGGER.warn("The server did not send the character's last save in time; leaving without it");
                finishLeaving();
            }
        });
        ClientConfigurationNetworking.registerGlobalReceiver(CharacterPayloads.Request.TYPE,
                (payload, context) -> context.client().execute(() -> answerRequest(payload, context)));
        ClientConfigurationNetworking.registerGlobalReceiver(CharacterPayloads.Result.TYPE,
                (payload, context) -> context.client().execute(() -> {
                    UUID character = payload.playingAs();
                    // Set before the null check, so joining as the account clears any earlier
                    // character.
                    playingAs = character;
                    if (character == null) {
                        return;
                    }
                    // Local progress is backed up before the server's copy may overwrite it.
                    backUp(character, true);
                    CharacterBundle newer = payload.newer();
                    if (newer != null) {
                        // A misbehaving server must not store a character it was never asked for.
                        if (!character.equals(newer.meta().id())) {
                            LOGGER.warn("Ignoring the server's copy of another character than the one played ({})",
                                    newer.meta().id());
                            return;
                        }
                        if (payload.conflict()) {
                            // The local copy is kept aside before the server's conflicting one
                            // replaces it.
                            keepConflictCopy(character);
                        }
                        if (!saveLocally(newer)) {
                            return;
                        }
                    }
                    // Accurate when no bundle came (local is already the server copy); when one
                    // came but failed to store nothing was adopted, so nothing may be marked.
                    markSynced(character, payload.saveId());
                }));
        ClientPlayNetworking.registerGlobalReceiver(CharacterPayloads.Sync.TYPE, (payload, context) -> {
            UUID character = payload.character().meta().id();
            // Also ignores every save while playing the account, since playingAs is then null.
            if (!character.equals(playingAs)) {
                LOGGER.warn("Ignoring a save of another character than the one played ({})", character);
                return;
            }
            // Backs up before a mid-session save replaces the files.
            backUp(character, false);
            if (saveLocally(payload.character())) {
                markSynced(character, payload.character().meta().saveId());
            }
        });
        ClientPlayNetworking.registerGlobalReceiver(CharacterPayloads.LeaveReady.TYPE,
                (payload, context) -> finishLeaving());
        ClientPlayNetworking.registerGlobalReceiver(CharacterPayloads.ShowUsernames.TYPE,
                (payload, context) -> showUsernames = payload.show());
        ClientPlayNetworking.registerGlobalReceiver(CharacterPayloads.PlayerCharacters.TYPE,
                (payload, context) -> {
                    for (CharacterPayloads.PlayerCharacters.Entry entry : payload.players()) {
                        if (entry.name() != null) {
                            ALIASES.put(entry.player(), entry.name());
                        } else {
                            ALIASES.remove(entry.player());
                        }
                        // A null skin clears the player's previous one.
                        CharacterSkins.setOtherPlayer(entry.player(), entry.skin(), entry.image());
                    }
                });
        ClientPlayNetworking.registerGlobalReceiver(CharacterPayloads.SkinImage.TYPE,
                (payload, context) -> CharacterSkins.receiveImage(payload.hash(), payload.image()));
    }

    /**
     * Holds back a disconnect until the server has saved the played character, returning
     * whether the disconnect has to wait. Never holds on an integrated server.
     */
    public static boolean holdDisconnect(Minecraft minecraft, Runnable disconnect) {
        // Only the first attempt sends Leave; a replay of the held quit or a second attempt while
        // one waits takes the other path.
        if (!leaving
                && pendingLeave == null
                && playingAs != null
                && !minecraft.isLocalServer()
                && ClientPlayNetworking.canSend(CharacterPayloads.Leave.TYPE)) {
            pendingLeave = disconnect;
            // The long literal keeps the multiplication from overflowing int; 10 seconds sets the
            // deadline 10,000,000,000 ns ahead.
            leaveDeadline = System.nanoTime() + ClientConfig.get().leaveWaitSeconds * 1_000_000_000L;
            ClientPlayNetworking.send(new CharacterPayloads.Leave());
            minecraft.gui.setScreen(new GenericMessageScreen(Component.translatable("parallel.leaving.saving")));
            return true;
        }
        // While a quit waits, further attempts are held too but never replace the first; during
        // its replay nothing is held.
        return pendingLeave != null && !leaving;
    }

    /** Holds back closing the game. */
    public static boolean holdQuit(Minecraft minecraft) {
        return holdDisconnect(minecraft, () -> {
            // Disconnects first so the world is left properly before the game stops.
            minecraft.disconnectFromWorld(ClientLevel.DEFAULT_QUIT_MESSAGE);
            minecraft.stop();
        });
    }

    private static void finishLeaving() {
        Runnable disconnect = pendingLeave;
        if (disconnect == null) {
            return;
        }
        // Cleared before running, so the replay's own call to holdDisconnect sees nothing pending.
        pendingLeave = null;
        leaving = true;
        try {
            disconnect.run();
        } finally {
            leaving = false;
        }
    }

    /** The character name of an online player, empty for account players. */
    public static Optional<String> alias(UUID player) {
        return Optional.ofNullable(ALIASES.get(player));
    }

    /**
     * Appends the username behind an alias, when the server shows usernames and the shown
     * player really is an alias player: the local player only while playing a character,
     * other players only while the server reported them as such.
     */
    public static Component withUsername(UUID player, String username, Component name) {
        if (!showUsernames) {
            return name;
        }
        ClientPacketListener connection = Minecraft.getInstance().getConnection();
        // Without a connection nobody counts as the local player, so only the alias map decides.
        boolean self = connection != null && player.equals(connection.getLocalGameProfile().id());
        if (self ? playingAs == null : !ALIASES.containsKey(player)) {
            return name;
        }
        return name.copy().append(Component.literal(" (" + username + ")").withStyle(ChatFormatting.GRAY));
    }

    /** The character the player plays on this server, empty for the account. */
    public static Optional<UUID> playingAs() {
        return Optional.ofNullable(playingAs);
    }

    private static void answerRequest(CharacterPayloads.Request request, ClientConfigurationNetworking.Context context) {
        // Stored before upload, which reads it to find the last synced save for this world.
        serverWorld = request.worldId();
        CharacterGamemode world = request.worldGamemode();
        // A request without a world gamemode places no limit on the active character.
        if (world == null || activeCanJoin(world)) {
            context.responseSender().sendPacket(upload());
            return;
        }
        // The active character may not join this world; let the player pick another before answering.
        Minecraft minecraft = context.client();
        Connection connection = ((ClientCommonPacketListenerImplAccessor) context.packetListener()).parallel$connection();
        // The current screen is kept so either choice can return to it.
        Screen connecting = minecraft.gui.screen();
        // Set before the screen opens so the tick handler keeps the connection alive while the
        // player chooses.
        choosingFor = connection;
        minecraft.gui.setScreen(new CharactersScreen(connecting, new CharactersScreen.WorldRequirement(world, () -> {
            choosingFor = null;
            minecraft.gui.setScreen(connecting);
            // The upload is built on confirm, so it carries whichever character is active by then.
            context.responseSender().sendPacket(upload());
        }, () -> {
            choosingFor = null;
            minecraft.gui.setScreen(connecting);
            // Cancelling closes the connection instead of answering the request.
            connection.disconnect(Component.translatable("parallel.characters.join_cancelled"));
        })));
    }

    /** Whether the active character may join a world of this gamemode; true when playing the account. */
    private static boolean activeCanJoin(CharacterGamemode world) {
        return ParallelPlayers.activeCharacter().get()
                .flatMap(ParallelPlayers.characters()::get)
                .map(character -> character.gamemode().canJoin(world))
                .orElse(true);
    }

    private static CharacterPayloads.Upload upload() {
        CharacterBundle character = activeCharacter();
        String world = serverWorld;
        if (character != null && world != null) {
            OptionalLong synced = ParallelPlayers.characters().syncedSaveId(character.meta().id(), world);
            // The server gets the save id last synced with this world, or null when this character
            // never synced here.
            return new CharacterPayloads.Upload(character, synced.isPresent() ? synced.getAsLong() : null);
        }
        // Uploads without a synced id when playing the account or when no world id came.
        return new CharacterPayloads.Upload(character, null);
    }

    private static void markSynced(UUID character, long saveId) {
        String world = serverWorld;
        // Without a world id there is nothing to key the sync state by, so it is not recorded.
        if (world == null) {
            return;
        }
        try {
            ParallelPlayers.characters().setSyncedSaveId(character, world, saveId);
        } catch (RuntimeException e) {
            LOGGER.error("Could not record the sync state of character {}", character, e);
        }
    }

    private static void keepConflictCopy(UUID character) {
        try {
            ParallelPlayers.characters().keepConflictCopy(character);
        } catch (RuntimeException e) {
            LOGGER.error("Could not back up character {} before taking the server's copy", character, e);
        }
    }

    /** Exports the active character for upload, null when playing the account or when it can't be read. */
    private static @Nullable CharacterBundle activeCharacter() {
        try {
            return ParallelPlayers.activeCharacter().get()
                    .flatMap(id -> ParallelPlayers.characters().export(id, true))
                    .orElse(null);
        } catch (RuntimeException e) {
            LOGGER.error("Could not read the active character to send to the server; joining as the account", e);
            return null;
        }
    }

    /** Protects local progress before a server-sent snapshot may change its files. */
    private static void backUp(UUID character, boolean joining) {
        try {
            if (joining) {
                ParallelPlayers.characters().onEnterWorld(character);
            } else {
                ParallelPlayers.characters().beforeSave(character);
            }
        } catch (RuntimeException e) {
            LOGGER.error("Could not back up character {}", character, e);
        }
    }

    /** Stores a snapshot, reporting whether it was adopted. */
    private static boolean saveLocally(CharacterBundle character) {
        try {
            ParallelPlayers.characters().importBundle(character, true, false);
            return true;
        } catch (RuntimeException e) {
            LOGGER.error("Could not store character {} received from the server", character.meta().id(), e);
            return false;
        }
    }
}
