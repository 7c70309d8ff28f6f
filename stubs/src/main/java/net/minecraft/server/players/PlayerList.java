// Stand-in for Minecraft (not served here): the players on a server, their files, joins, leaves and operators.
package net.minecraft.server.players;

import com.mojang.authlib.GameProfile;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtAccounter;
import net.minecraft.nbt.NbtIo;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.network.Connection;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.CommonListenerCookie;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.stats.ServerStatsCounter;
import net.minecraft.util.ProblemReporter;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraft.world.level.storage.TagValueOutput;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PlayerList {
    private static final Logger LOGGER = LoggerFactory.getLogger("PlayerList");
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new CopyOnWriteArrayList<>();
    private final Map<UUID, ServerStatsCounter> stats = new HashMap<>();
    private final Map<UUID, PlayerAdvancements> advancements = new HashMap<>();
    /**
     * Ops are kept in memory by lowercased name and lost on restart, whereas Minecraft keeps them
     * by UUID, with a level each, in its ops file.
     */
    private final Set<String> ops = ConcurrentHashMap.newKeySet();

    public PlayerList(MinecraftServer server) { this.server = server; }

    public ServerPlayer getPlayerForLogin(GameProfile profile) { return new ServerPlayer(server, profile); }

    public Optional<CompoundTag> loadPlayerData(NameAndId nameAndId) {
        Path file = playerFile(nameAndId.id());
        if (!Files.isRegularFile(file)) return Optional.empty();
        try {
            return Optional.of(NbtIo.readCompressed(file, NbtAccounter.unlimitedHeap()));
        } catch (IOException e) {
            LOGGER.error("Failed to load player data for {}", nameAndId.name(), e);
            return Optional.empty();
        }
    }

    public void placeNewPlayer(Connection connection, ServerPlayer player, CommonListenerCookie cookie) {
        loadPlayerData(player.nameAndId()).ifPresent(player::load);
        player.connection = new ServerGamePacketListenerImpl(server, connection, player, cookie);
        players.add(player);
        player.getStats();
        player.getAdvancements();
        LOGGER.info("{} joined ({})", player.getPlainTextName(), player.getUUID());
        this.broadcastSystemMessage(Component.translatableWithFallback("multiplayer.player.joined", "%s joined the game",
                player.getDisplayName()).withStyle(ChatFormatting.YELLOW), false);
        sendPlayerPermissionLevel(player);
    }

    public void broadcastSystemMessage(Component message, boolean overlay) {
        server.sendSystemMessage(message);
        for (ServerPlayer player : players) player.sendSystemMessage(message, overlay);
    }

    public void sendPlayerPermissionLevel(ServerPlayer player) {
        // Every op gets level 4 here; Minecraft sends the level stored with that op's entry.
        player.sendPermissionLevel(isOp(player.nameAndId()) ? 4 : 0);
    }

    public void tick() {
        for (ServerPlayer player : players) player.tick();
    }

    protected void save(ServerPlayer player) {
        try (ProblemReporter.ScopedCollector reporter = new ProblemReporter.ScopedCollector(player.problemPath(), LOGGER)) {
            TagValueOutput output = TagValueOutput.createWithContext(reporter, player.registryAccess());
            player.saveWithoutId(output);
            Path file = playerFile(player.getUUID());
            Files.createDirectories(file.getParent());
            NbtIo.writeCompressed(NbtUtils.addCurrentDataVersion(output.buildResult()), file);
        } catch (Exception e) {
            LOGGER.warn("Failed to save player data for {}", player.getPlainTextName(), e);
        }
        ServerStatsCounter counter = stats.get(player.getUUID());
        if (counter != null) counter.save();
        PlayerAdvancements progress = advancements.get(player.getUUID());
        if (progress != null) progress.save();
    }

    public void saveAll() {
        for (ServerPlayer player : players) save(player);
    }

    /** Saves the player first, then lets them go. */
    public void remove(ServerPlayer player) {
        if (!players.contains(player)) return;
        save(player);
        players.remove(player);
        stats.remove(player.getUUID());
        advancements.remove(player.getUUID());
    }

    public void removeAll() {
        for (ServerPlayer player : players) {
            if (player.connection != null) {
                player.connection.disconnect(Component.translatableWithFallback("multiplayer.disconnect.server_shutdown", "Server closed"));
            }
            remove(player);
        }
    }

    public ServerStatsCounter getPlayerStats(ServerPlayer player) {
        return stats.computeIfAbsent(player.getUUID(), id -> new ServerStatsCounter(server, locateStatsFile(player.getGameProfile())));
    }

    private Path locateStatsFile(GameProfile profile) {
        return server.getWorldPath(LevelResource.PLAYER_STATS_DIR).resolve(profile.id() + ".json");
    }

    public PlayerAdvancements getPlayerAdvancements(ServerPlayer player) {
        PlayerAdvancements progress = advancements.get(player.getUUID());
        if (progress == null) {
            Path path = server.getWorldPath(LevelResource.PLAYER_ADVANCEMENTS_DIR).resolve(player.getUUID() + ".json");
            progress = new PlayerAdvancements(server.getFixerUpper(), this, server.getAdvancements(), path, player);
            advancements.put(player.getUUID(), progress);
        }
        return progress;
    }

    public List<ServerPlayer> getPlayers() { return players; }

    public ServerPlayer getPlayer(UUID id) {
        return players.stream().filter(p -> p.getUUID().equals(id)).findFirst().orElse(null);
    }

    /** By name; the owner of a world with cheats on counts as one too. */
    public boolean isOp(NameAndId player) {
        return ops.contains(player.name().toLowerCase(Locale.ROOT))
                || server.isSingleplayerOwner(player) && server.getWorldData().isAllowCommands();
    }

    public void op(NameAndId player) {
        ops.add(player.name().toLowerCase(Locale.ROOT));
        players.stream().filter(p -> p.getUUID().equals(player.id())).forEach(this::sendPlayerPermissionLevel);
    }

    public void deop(NameAndId player) {
        ops.remove(player.name().toLowerCase(Locale.ROOT));
        players.stream().filter(p -> p.getUUID().equals(player.id())).forEach(this::sendPlayerPermissionLevel);
    }

    public NameAndId findByName(String name) {
        // getBytes() uses the platform charset, whereas Minecraft encodes the OfflinePlayer name
        // in UTF-8, so names with non-ASCII letters can get a different UUID here.
        return players.stream().filter(p -> p.getPlainTextName().equalsIgnoreCase(name)).findFirst().map(ServerPlayer::nameAndId)
                .orElseGet(() -> new NameAndId(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes()), name));
    }

    private Path playerFile(UUID id) {
        return server.getWorldPath(LevelResource.PLAYER_DATA_DIR).resolve(id + ".dat");
    }
}
