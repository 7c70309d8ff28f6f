package com.daltelio.parallel.character;

import com.daltelio.parallel.ParallelPlayers;
import com.daltelio.parallel.config.ParallelPermissions;
import com.daltelio.parallel.config.ServerConfig;
import com.daltelio.parallel.network.CharacterSync;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.LongSupplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtAccounter;
import net.minecraft.nbt.NbtIo;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.nbt.Tag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.NameAndId;
import net.minecraft.util.ProblemReporter;
import net.minecraft.util.datafix.DataFixTypes;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraft.world.level.storage.TagValueOutput;

import org.jspecify.annotations.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Lets a player play as a character instead of their account.
 *
 * The character's data is loaded in place of the player's own and saved back to the character's
 * storage; meanwhile the account's own data is set aside in the mod's folder. The character's
 * stats and advancements are kept with the character as well.
 *
 * Where the player stands is kept per world; everything else travels with the character.
 *
 * A singleplayer owner plays as the active character; other players play as the character their
 * client chose, or as their account.
 */
public final class CharacterSwap {

    private static final Logger LOGGER = LoggerFactory.getLogger(ParallelPlayers.MOD_ID);

    /** Keeps where the player stands, one copy per world. */
    static final String LOCATIONS_KEY = "parallel_locations";

    private static final String ACCOUNTS_DIR = "accounts";

    private static final String PLAYERS_DIR = "players";

    private static final String WORLD_ID_FILE = "world_id.txt";

    /** Who is playing which character, and the storage the character lives in. */
    public record Session(CharacterStorage storage, UUID character, boolean remote) {

        public Optional<CharacterMeta> meta() {
            return storage.get(character);
        }
    }

    /**
     * The outcome of a choice: the character played, the server's copy when that one is kept,
     * the save id of the kept copy, and whether both sides had changed.
     */
    public record Choice(
            @Nullable UUID playingAs,
            @Nullable CharacterBundle newer,
            long saveId,
            boolean conflict) {

        public static final Choice ACCOUNT = new Choice(null, null, 0, false);
    }

    /** Who plays as what, on this server. */
    private static final Map<UUID, Session> PLAYING = new ConcurrentHashMap<>();

    /** The choice a client has made but not yet ended up as a character with. */
    private static final Map<UUID, Session> CHOSEN = new ConcurrentHashMap<>();

    /** Players whose character was already saved and sent before leaving; later saves are skipped. */
    private static final Set<UUID> LEFT_SYNCED = ConcurrentHashMap.newKeySet();

    private static final Map<UUID, CharacterStorage> SERVER_STORAGES = new ConcurrentHashMap<>();

    /** This world's id, cached once read. */
    @Nullable private static String worldId;

    /** Where the player stands, which stays with the world rather than the character. */
    static final Set<String> LOCATION_KEYS = Set.of(
            "Pos", "Motion", "Rotation", "Dimension", "respawn",
            "LastDeathLocation", "RootVehicle", "entered_nether_pos",
            "last_explosion_impact_pos", "current_explosion_impact_pos",
            "raid_omen_position", "ender_pearls",
            "FallDistance", "fall_distance", "OnGround");

    private CharacterSwap() {
    }

    /**
     * Called when the server loads a player's files. Returns the tag to use in place of the
     * player's own: the character's data, empty when the character has no saved data yet, or the
     * account's data when the player does not play a character.
     */
    public static Optional<CompoundTag> onLoad(MinecraftServer server, NameAndId player, @Nullable CompoundTag worldData) {
        Session session = server.isSingleplayerOwner(player)
                ? ownerSession(player)
                : CHOSEN.get(player.id());

        if (session == null) {
            PLAYING.remove(player.id());
            return accountData(server, player, worldData);
        }

        // From here on the stats and advancements files are the character's.
        PLAYING.put(player.id(), session);

        UUID id = session.character();
        CharacterStorage storage = session.storage();

        try {
            setAccountAside(server, player, worldData);
            storage.touch(id);
            storage.onEnterWorld(id);

            Optional<byte[]> saved = storage.readPlayerData(id);

            if (saved.isEmpty()) {
                LOGGER.info("Character {} has no saved data yet, starting fresh", id);
                return Optional.empty();
            }

            CompoundTag data = NbtIo.readCompressed(new ByteArrayInputStream(saved.get()),
                    NbtAccounter.unlimitedHeap());
            int dataVersion = NbtUtils.getDataVersion(data);

            CompoundTag worldLocation = data.getCompound(LOCATIONS_KEY)
                    .flatMap(locations -> locations.getCompound(worldId(server)))
                    .orElse(null);

            data.remove(LOCATIONS_KEY);
            // The player keeps their own UUID, not the one saved with the character.
            data.remove("UUID");

            // Where the player stands belongs to the world, not the character; it is taken from
            // the location saved for this world instead.
            for (String key : LOCATION_KEYS) {
                data.remove(key);
            }

            // Bring the character's data up to the current game version.
            data = DataFixTypes.PLAYER.updateToCurrentVersion(server.getFixerUpper(), data, dataVersion);

            if (worldLocation != null) {
                // The location carries its own data version, defaulting to the character's.
                int locationVersion = NbtUtils.getDataVersion(worldLocation, dataVersion);

                worldLocation = DataFixTypes.PLAYER
                        .updateToCurrentVersion(server.getFixerUpper(), worldLocation, locationVersion);
                copyLocation(worldLocation, data);
            }

            return Optional.of(data);
        } catch (Exception e) {
            LOGGER.error("Failed to load character {}, playing as the account instead", id, e);
            PLAYING.remove(player.id());
            return accountData(server, player, worldData);
        }
    }

    /**
     * Where the statistics of the player's current character are kept, or empty when the player
     * plays as their account.
     */
    public static Optional<Path> statsFile(MinecraftServer server, NameAndId player) {
        return session(player).map(s -> s.storage().statsFile(s.character()));
    }

    /** As {@link #statsFile}, for the advancements. */
    public static Optional<Path> advancementsFile(MinecraftServer server, NameAndId player) {
        return session(player).map(s -> s.storage().advancementsFile(s.character()));
    }

    /** The singleplayer owner plays as the active character, unless they must play as the account. */
    private static @Nullable Session ownerSession(NameAndId player) {
        Optional<UUID> active = ParallelPlayers.activeCharacter().get();

        if (active.isEmpty() || mustPlayAsAccount(player)) {
            return null;
        }

        return new Session(ParallelPlayers.characters(), active.get(), false);
    }

    /**
     * True when this player may not use characters on this server, whether because the server has
     * turned them off or because they lack the permission to use them here.
     */
    private static boolean mustPlayAsAccount(NameAndId player) {
        if (!ServerConfig.get().charactersEnabled) {
            return true;
        }

        if (!ParallelPermissions.canUseCharacters(player)) {
            LOGGER.info("{} may not use characters here ({}), playing as the account",
                    player.name(), ParallelPermissions.USE_CHARACTERS);
            return true;
        }

        return false;
    }

    /**
     * Records which character a player plays, as chosen in their client. Without an upload, or
     * when the player may not use characters, they play as their account.
     *
     * The uploaded character is stored on the server unless the server's copy has changed since
     * the last synchronisation; then the server's copy is kept and returned. When both sides have
     * changed, the one with more play time is kept and the other is backed up.
     */
    public static Choice choose(MinecraftServer server, NameAndId player, @Nullable CharacterBundle upload,
            @Nullable Long synced) {
        CHOSEN.remove(player.id());

        if (upload == null || mustPlayAsAccount(player)) {
            return Choice.ACCOUNT;
        }

        UUID id = upload.meta().id();
        CharacterStorage storage = serverStorage(server, player.id());

        try {
            CharacterMeta ours = storage.get(id).orElse(null);
            long theirs = upload.meta().saveId();
            Winner winner = decide(ours == null ? null : ours.saveId(), theirs, synced,
                    () -> storage.playTimeTicks(id), () -> CharacterStorage.playTimeTicks(upload.stats()));

            if (winner == Winner.SERVER) {
                LOGGER.info("{}'s character {} is newer on this server than on their client, sending it back",
                        player.name(), id);
            } else if (winner.conflict) {
                LOGGER.info("{}'s character {} changed both here and on their client; keeping the {} copy, the other is backed up",
                        player.name(), id, winner == Winner.SERVER_CONFLICT ? "server's" : "client's");
            }

            Choice choice;

            if (ours != null && winner.server) {
                // The server's copy is kept; only the upload's identity is taken over.
                storage.importIdentity(upload);
                // Sent back so the client carries the copy that is actually played.
                CharacterBundle newer = storage.export(id, false)
                        .orElseThrow(() -> new IllegalStateException("Server copy vanished"));

                choice = new Choice(id, newer, ours.saveId(), winner.conflict);
            } else {
                if (winner.conflict) {
                    storage.keepConflictCopy(id);
                }
                storage.importBundle(upload, false, true);
                choice = new Choice(id, null, theirs, winner.conflict);
            }

            CHOSEN.put(player.id(), new Session(storage, id, true));
            return choice;
        } catch (RuntimeException e) {
            LOGGER.error("Could not store {}'s character {}, they play as their account", player.name(), id, e);
            return Choice.ACCOUNT;
        }
    }

    enum Winner {
        CLIENT(false, false),
        SERVER(true, false),
        CLIENT_CONFLICT(false, true),
        SERVER_CONFLICT(true, true);

        final boolean server;
        final boolean conflict;

        Winner(boolean server, boolean conflict) {
            this.server = server;
            this.conflict = conflict;
        }
    }

    /**
     * Whose copy is kept. The client's wins unless the server's changed since the last
     * synchronisation; if only the server's changed it wins, and if both changed the one with
     * more play time wins, ties going to the server.
     */
    static Winner decide(@Nullable Long ours, long theirs, @Nullable Long synced,
            LongSupplier serverTicks, LongSupplier clientTicks) {
        boolean serverChanged = ours != null && ours != theirs && !ours.equals(synced);
        boolean clientChanged = synced == null || theirs != synced;

        if (!serverChanged) {
            return Winner.CLIENT;
        }

        if (!clientChanged) {
            return Winner.SERVER;
        }

        return serverTicks.getAsLong() >= clientTicks.getAsLong()
                ? Winner.SERVER_CONFLICT
                : Winner.CLIENT_CONFLICT;
    }

    /** Drops a choice the player has not yet played. */
    public static void forgetChoice(UUID player) {
        CHOSEN.remove(player);
    }

    public static Optional<Session> session(NameAndId player) {
        return Optional.ofNullable(PLAYING.get(player.id()));
    }

    public static void onLeave(ServerPlayer player) {
        PLAYING.remove(player.getUUID());
        CHOSEN.remove(player.getUUID());
        LEFT_SYNCED.remove(player.getUUID());
    }

    public static void onServerStopped() {
        PLAYING.clear();
        CHOSEN.clear();
        LEFT_SYNCED.clear();
        SERVER_STORAGES.clear();
        worldId = null;
    }

    private static CharacterStorage serverStorage(MinecraftServer server, UUID player) {
        return SERVER_STORAGES.computeIfAbsent(player,
                p -> new CharacterStorage(modFolder(server).resolve(PLAYERS_DIR).resolve(p.toString())));
    }

    /** The name of the character the player is playing, if any. */
    public static Optional<String> nickname(ServerPlayer player) {
        return session(player.nameAndId()).flatMap(Session::meta).map(CharacterMeta::name);
    }

    /**
     * Called when the server saves a player's files. The character's data is saved in place of
     * the player's own.
     */
    public static void onSave(MinecraftServer server, ServerPlayer player) {
        Session session = PLAYING.get(player.getUUID());

        if (session == null) {
            // Playing as the account: the set-aside copy of the account's data is no longer needed.
            Path file = accountFile(server, player.nameAndId());
            try {
                Files.deleteIfExists(file);
            } catch (IOException e) {
                LOGGER.warn("Could not remove {}", file, e);
            }
            return;
        }

        if (LEFT_SYNCED.contains(player.getUUID())) {
            // Already saved and sent back before leaving.
            return;
        }

        UUID id = session.character();
        CharacterStorage storage = session.storage();

        try (ProblemReporter.ScopedCollector reporter = new ProblemReporter.ScopedCollector(player.problemPath(), LOGGER)) {
            TagValueOutput output = TagValueOutput.createWithContext(reporter, player.registryAccess());
            player.saveWithoutId(output);
            CompoundTag data = output.buildResult();

            CompoundTag locations = new CompoundTag();
            Optional<byte[]> existing = storage.readPlayerData(id);

            // Keep the locations saved in other worlds.
            if (existing.isPresent()) {
                try {
                    CompoundTag previous = NbtIo.readCompressed(
                            new ByteArrayInputStream(existing.get()),
                            NbtAccounter.unlimitedHeap());

                    previous.getCompound(LOCATIONS_KEY)
                            .ifPresent(prev -> prev.keySet().forEach(world -> {
                                Tag location = prev.get(world);
                                if (location != null) {
                                    locations.put(world, location);
                                }
                            }));
                } catch (Exception e) {
                    LOGGER.warn("Could not read previous locations of character {}", id, e);
                }
            }

            CompoundTag here = new CompoundTag();

            for (String key : LOCATION_KEYS) {
                Tag value = data.get(key);
                if (value != null) {
                    here.put(key, value);
                }
            }

            // Tagged with the current data version so the location can be upgraded when read.
            locations.put(worldId(server), NbtUtils.addCurrentDataVersion(here));

            data.put(LOCATIONS_KEY, locations);

            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            NbtIo.writeCompressed(data, bytes);

            storage.beforeSave(id);
            storage.writePlayerData(id, bytes.toByteArray());
            storage.writeAppearance(id, CharacterLoadout.capture(player));
            storage.markSaved(id);

            if (session.remote()) {
                // Send the saved character back to the client it came from.
                storage.export(id, false).ifPresent(bundle -> CharacterSync.send(player, bundle));
            }
        } catch (Exception e) {
            LOGGER.error("Failed to save character {}", id, e);
        }
    }

    /**
     * Saves a player's character before they leave. For a character that came from the client,
     * later saves are skipped once this one has been sent.
     */
    public static void saveBeforeLeaving(MinecraftServer server, ServerPlayer player) {
        Session session = PLAYING.get(player.getUUID());

        if (session == null) {
            return;
        }

        saveNow(server, player);

        if (session.remote()) {
            LEFT_SYNCED.add(player.getUUID());
        }
    }

    /**
     * Saves the stats, advancements and data of a player who plays a character, unless they have
     * already been saved before leaving.
     */
    public static void saveNow(MinecraftServer server, ServerPlayer player) {
        if (!PLAYING.containsKey(player.getUUID()) || LEFT_SYNCED.contains(player.getUUID())) {
            return;
        }

        server.getPlayerList().getPlayerStats(player).save();
        player.getAdvancements().save();
        onSave(server, player);
    }

    /**
     * Keeps the account's own data aside before a character takes its place, unless it has been
     * set aside already.
     */
    private static void setAccountAside(MinecraftServer server, NameAndId player, @Nullable CompoundTag worldData)
            throws IOException {
        Path file = accountFile(server, player);

        if (Files.exists(file)) {
            return;
        }

        Files.createDirectories(file.getParent());

        // Tagged with the current data version so it can be upgraded when read back.
        NbtIo.writeCompressed(
                worldData == null ? new CompoundTag() : NbtUtils.addCurrentDataVersion(worldData.copy()),
                file);
    }

    /** The account's set-aside data, or the world's own player data when none was set aside. */
    private static Optional<CompoundTag> accountData(MinecraftServer server, NameAndId player, @Nullable CompoundTag worldData) {
        Path file = accountFile(server, player);

        if (!Files.isRegularFile(file)) {
            // Never set aside, so the player file the server just read is still their own.
            return Optional.ofNullable(worldData);
        }

        try {
            CompoundTag data = NbtIo.readCompressed(file, NbtAccounter.unlimitedHeap());

            if (data.isEmpty()) {
                // There never was any, so the player starts fresh.
                return Optional.empty();
            }

            return Optional.of(DataFixTypes.PLAYER.updateToCurrentVersion(
                    server.getFixerUpper(), data, NbtUtils.getDataVersion(data)));
        } catch (Exception e) {
            LOGGER.error("Failed to read the account's data from {}, using the world's own player data", file, e);
            return Optional.ofNullable(worldData);
        }
    }

    private static Path accountFile(MinecraftServer server, NameAndId player) {
        return modFolder(server).resolve(ACCOUNTS_DIR).resolve(player.id() + ".dat");
    }

    private static Path modFolder(MinecraftServer server) {
        return server.getWorldPath(LevelResource.ROOT).resolve("parallel");
    }

    /** Copies only the location keys. */
    private static void copyLocation(CompoundTag from, CompoundTag to) {
        for (String key : from.keySet()) {
            Tag value = from.get(key);
            if (value != null && LOCATION_KEYS.contains(key)) {
                to.put(key, value);
            }
        }
    }

    /**
     * An id for this world, read from its file in the mod's folder and created at random when
     * missing, so that locations can be kept per world.
     */
    public static synchronized String worldId(MinecraftServer server) {
        String known = worldId;

        if (known != null) {
            return known;
        }

        Path file = modFolder(server).resolve(WORLD_ID_FILE);
        String id;

        try {
            id = Files.isRegularFile(file) ? Files.readString(file, StandardCharsets.UTF_8).strip() : "";

            if (id.isEmpty()) {
                id = UUID.randomUUID().toString();
                Files.createDirectories(file.getParent());
                Files.writeString(file, id, StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            LOGGER.error("Could not read or write {}; locations in this world will not be remembered", file, e);
            id = "unknown";
        }

        worldId = id;
        return id;
    }
}
