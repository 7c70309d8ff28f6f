package com.daltelio.parallel.network;

import com.daltelio.parallel.ParallelPlayers;
import com.daltelio.parallel.character.CharacterBundle;
import com.daltelio.parallel.character.CharacterGamemode;
import com.daltelio.parallel.character.CharacterMeta;
import com.daltelio.parallel.character.CharacterSkin;
import com.daltelio.parallel.character.CharacterSwap;
import com.daltelio.parallel.config.ParallelPermissions;
import com.daltelio.parallel.config.ServerConfig;

import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.ServerConfigurationConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerConfigurationNetworking;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.network.protocol.Packet;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ConfigurationTask;
import net.minecraft.server.network.ServerConfigurationPacketListenerImpl;
import net.minecraft.server.players.NameAndId;
import net.minecraft.world.level.storage.WorldData;

import org.jspecify.annotations.NonNull;
import org.jspecify.annotations.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The session of each player on a remote world.
 *
 * <p>On join, the server adds a configuration task that sends a {@link CharacterPayloads.Request}
 * and waits until the client uploads its character. Clients that cannot receive the request are
 * not asked.
 */
public final class CharacterSync {
    /** The configuration task where the client uploads its character. */
    private static final ConfigurationTask.Type TASK = new ConfigurationTask.Type("parallel:character");

    /**
     * The players asked during this configuration: only those will be able to deliver a
     * character.
     */
    private static final Set<UUID> ASKED = ConcurrentHashMap.newKeySet();

    /**
     * The last character sent to each player, to send only what has changed. Cleared when they
     * join and when they leave.
     */
    private static final Map<UUID, CharacterBundle> LAST_SENT = new ConcurrentHashMap<>();

    /**
     * The custom skin of each player, as it is shared. A peer asks for the image by its hash and
     * the server serves it from here.
     */
    private static final Map<UUID, SharedSkin> SHARED_SKINS = new ConcurrentHashMap<>();

    /** The hashes each player already got the image of, so that it is sent at most once. */
    private static final Map<UUID, Set<String>> SKINS_SENT = new ConcurrentHashMap<>();

    /** A shared skin: the hash of the PNG and the PNG itself. */
    private record SharedSkin(String hash, byte[] image) {}

    private static final Logger LOGGER = LoggerFactory.getLogger(ParallelPlayers.MOD_ID);

    private CharacterSync() {}

    public static void register() {
        ServerConfigurationConnectionEvents.CONFIGURE.register(CharacterSync::onConfigure);
        // This drops the mark when configuration ends without an upload, so it cannot carry over
        // into a later configuration of the same player.
        ServerConfigurationConnectionEvents.DISCONNECT.register((listener, server) ->
                ASKED.remove(listener.getOwner().id()));
        ServerConfigurationNetworking.registerGlobalReceiver(CharacterPayloads.Upload.TYPE, CharacterSync::onUpload);
        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> {
            // With no previous entry, the first send after joining carries the full bundle.
            LAST_SENT.remove(handler.getPlayer().getUUID());
            shareCharacters(server, handler.getPlayer());
            shareUsernameVisibility(server, handler.getPlayer());
        });
        ServerPlayConnectionEvents.DISCONNECT.register((handler, server) -> {
            UUID player = handler.getPlayer().getUUID();
            LAST_SENT.remove(player);
            // This stops peers from fetching a departed player's image.
            SHARED_SKINS.remove(player);
            // Clearing this lets a player who rejoins receive images again.
            SKINS_SENT.remove(player);
        });
        ServerTickEvents.END_SERVER_TICK.register(CharacterSync::syncPeriodically);

        ServerPlayNetworking.registerGlobalReceiver(CharacterPayloads.Leave.TYPE, (leave, c) -> {
            CharacterSwap.saveBeforeLeaving(c.server(), c.player());
            // Only once the saving is done is the client told it may disconnect
            c.responseSender().sendPacket(new CharacterPayloads.LeaveReady());
        });
        ServerPlayNetworking.registerGlobalReceiver(CharacterPayloads.SkinRequest.TYPE, CharacterSync::onSkinRequest);
    }

    /**
     * Serves a shared skin by its hash. A hash matching no shared skin is ignored.
     */
    private static void onSkinRequest(CharacterPayloads.SkinRequest request, ServerPlayNetworking.Context context) {
        String hash = request.hash();
        // This is a linear scan over every shared skin. Equal hashes come from equal PNGs, so the
        // first match serves the right image.
        for (SharedSkin candidate : SHARED_SKINS.values()) {
            if (!candidate.hash().equals(hash)) {
                continue;
            }
            // add returns false when this player already got this hash. Nothing is sent then, so
            // each image goes to a player at most once per connection.
            if (SKINS_SENT.computeIfAbsent(context.player().getUUID(), id -> ConcurrentHashMap.newKeySet()).add(hash)) {
                context.responseSender().sendPacket(new CharacterPayloads.SkinImage(hash, candidate.image()));
            }
            return;
        }
    }

    /**
     * Tells a player whether they can see the real name of the others, if the client accepts the
     * channel.
     */
    public static void shareUsernameVisibility(MinecraftServer server, ServerPlayer player) {
        // A client without the channel registered is skipped silently.
        if (ServerPlayNetworking.canSend(player, CharacterPayloads.ShowUsernames.TYPE)) {
            ServerPlayNetworking.send(player, new CharacterPayloads.ShowUsernames(ParallelPermissions.seesUsernames(server, player)));
        }
    }

    /**
     * Pushes the current character to a remote client, if it accepts the channel. Sends only what
     * changed since the last push to that player.
     */
    public static void send(ServerPlayer player, CharacterBundle character) {
        if (!ServerPlayNetworking.canSend(player, CharacterPayloads.Sync.TYPE)) {
            return;
        }
        // The full bundle is recorded, not the diff, so the next push is compared against complete
        // data.
        CharacterBundle previous = LAST_SENT.put(player.getUUID(), character);
        ServerPlayNetworking.send(player, new CharacterPayloads.Sync(
                previous == null ? character : changedSince(previous, character)));
    }

    /** The character with all the data equal to the previous one, removed. */
    private static CharacterBundle changedSince(CharacterBundle previous, CharacterBundle current) {
        // meta is always carried in full. The sixth field is never carried in a diff.
        return new CharacterBundle(
                current.meta(),
                Arrays.equals(previous.playerData(), current.playerData()) ? null : current.playerData(),
                Arrays.equals(previous.appearance(), current.appearance()) ? null : current.appearance(),
                Objects.equals(previous.stats(), current.stats()) ? null : current.stats(),
                Objects.equals(previous.advancements(), current.advancements()) ? null : current.advancements(),
                null);
    }

    /**
     * Every configured interval, saves the character of each player on a remote session.
     */
    private static void syncPeriodically(MinecraftServer server) {
        int interval = ServerConfig.get().syncIntervalSeconds;
        // The interval is in seconds and a second is 20 ticks. For example, 300 seconds runs every
        // 6000 ticks. Zero or a negative value turns this off.
        if (interval <= 0 || server.getTickCount() % (interval * 20) != 0) {
            return;
        }

        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            // Only remote sessions are saved here.
            if (CharacterSwap.session(player.nameAndId()).filter(CharacterSwap.Session::remote).isPresent()) {
                CharacterSwap.saveNow(server, player);
            }
        }
    }

    /** Sends the joiner's character to everyone else, and the others' characters to the joiner. */
    private static void shareCharacters(MinecraftServer server, ServerPlayer joined) {
        // The joiner's entry goes out even with a null name, so the others learn that the joiner
        // has no character.
        CharacterPayloads.PlayerCharacters.Entry theirs = characterOf(joined);
        List<CharacterPayloads.PlayerCharacters.Entry> others = new ArrayList<>();
        for (ServerPlayer other : server.getPlayerList().getPlayers()) {
            if (other == joined) {
                continue;
            }

            // This also refreshes the other player's shared skin as a side effect.
            CharacterPayloads.PlayerCharacters.Entry entry = characterOf(other);
            // Players without a character are left out of the joiner's list.
            if (entry.name() != null) {
                others.add(entry);
            }
            if (ServerPlayNetworking.canSend(other, CharacterPayloads.PlayerCharacters.TYPE)) {
                ServerPlayNetworking.send(other, new CharacterPayloads.PlayerCharacters(List.of(theirs)));
            }
        }

        // The joiner gets no packet at all when no other player has a character.
        if (!others.isEmpty() && ServerPlayNetworking.canSend(joined, CharacterPayloads.PlayerCharacters.TYPE)) {
            ServerPlayNetworking.send(joined, new CharacterPayloads.PlayerCharacters(others));
        }
    }

    /**
     * Packs the current character of a player. A custom skin is shared by its hash instead of the
     * image; the image itself is served on request.
     */
    private static CharacterPayloads.PlayerCharacters.Entry characterOf(ServerPlayer player) {
        UUID id = player.getUUID();
        // Forget what was shared before; it is recomputed below
        SHARED_SKINS.remove(id);
        CharacterSwap.Session session = CharacterSwap.session(player.nameAndId()).orElse(null);
        CharacterMeta meta = session == null ? null : session.meta().orElse(null);
        if (meta == null) {
            // With no session or no meta, the entry marks the player as having no character.
            return new CharacterPayloads.PlayerCharacters.Entry(id, null, null, null);
        }

        CharacterSkin skin = meta.skinChoice();
        if (skin.isAccount()) {
            // The account skin is not shared, so peers show the account's own skin.
            return new CharacterPayloads.PlayerCharacters.Entry(id, meta.name(), null, null);
        }
        if (!skin.isCustom()) {
            return new CharacterPayloads.PlayerCharacters.Entry(id, meta.name(), skin, null);
        }

        // Only the hash is broadcast; whoever lacks the image asks for it
        try {
            byte[] image = session.storage().skinImage(meta.id());
            if (image == null) {
                // A custom skin without a stored image is shared as no skin.
                return new CharacterPayloads.PlayerCharacters.Entry(id, meta.name(), null, null);
            }
            String hash = CharacterSkin.hash(image);
            // The image is stored before the hash is returned, so it can be served as soon as
            // peers receive the hash.
            SHARED_SKINS.put(id, new SharedSkin(hash, image));
            return new CharacterPayloads.PlayerCharacters.Entry(id, meta.name(), skin, hash);
        } catch (UncheckedIOException e) {
            LOGGER.warn("Could not read the skin of {}'s character", player.getPlainTextName(), e);
            return new CharacterPayloads.PlayerCharacters.Entry(id, meta.name(), null, null);
        }
    }

    private static void onConfigure(ServerConfigurationPacketListenerImpl listener, MinecraftServer server) {
        NameAndId player = new NameAndId(listener.getOwner());

        // Each join makes a new choice, so the previous one must be forgotten
        CharacterSwap.forgetChoice(player.id());

        // In these cases no task is added, so configuration continues without waiting for an
        // upload.
        if (server.isSingleplayerOwner(player)
                || !ServerConfig.get().charactersEnabled
                || !ServerConfigurationNetworking.canSend(listener, CharacterPayloads.Request.TYPE)) {
            return;
        }

        // The world's gamemode is sent along when it is enforced, unless the player may bypass it
        WorldData data = server.getWorldData();
        // A null gamemode tells the client the world enforces none for this player.
        CharacterGamemode worldGamemode = ServerConfig.get().enforceGamemodes && !ParallelPermissions.bypassesGamemodes(player)
                ? CharacterGamemode.ofWorld(data.isHardcore(), data.getGameType(), data.isAllowCommands())
                : null;

        // The task itself marks the player as asked when it starts.
        listener.addTask(new AskForCharacter(player.id(), worldGamemode, CharacterSwap.worldId(server)));
    }

    private static void onUpload(CharacterPayloads.Upload upload, ServerConfigurationNetworking.Context context) {
        ServerConfigurationPacketListenerImpl listener = context.packetListener();
        MinecraftServer server = context.server();
        // The choice is made on the server thread, not on the network thread
        server.execute(() -> {
            NameAndId player = new NameAndId(listener.getOwner());

            // Only players who were asked during this configuration may deliver a character
            if (!ASKED.remove(player.id())) {
                return;
            }

            CharacterSwap.Choice choice = CharacterSwap.choose(server, player, upload.character(), upload.synced());
            context.responseSender().sendPacket(new CharacterPayloads.Result(
                    choice.playingAs(), choice.newer(), choice.saveId(), choice.conflict()));

            // Configuration stays blocked until this line, which runs after the Result is sent.
            listener.completeTask(TASK);
        });
    }

    /**
     * The configuration task. It sends the request and waits; it is completed once the upload
     * has been handled.
     */
    private record AskForCharacter(UUID player, @Nullable CharacterGamemode worldGamemode, String worldId) implements ConfigurationTask {
        @Override
        public void start(@NonNull Consumer<Packet<?>> connection) {
            // The mark is set before the request goes out, so an upload can never arrive ahead of
            // it.
            ASKED.add(player);
            connection.accept(ServerConfigurationNetworking.createClientboundPacket(
                    new CharacterPayloads.Request(worldGamemode, worldId)));
        }

        @Override
        public ConfigurationTask.@NonNull Type type() {
            return TASK;
        }
    }
}
