// Stand-in for Minecraft (not served here): the players on a server, their files, joins, leaves and operators.
package net.minecraft.server.players;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mojang.authlib.GameProfile;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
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
    /** Operators by id, with their names; kept in ops.json of a dedicated server. */
    private final Map<UUID, String> ops = new HashMap<>();

    public PlayerList(MinecraftServer server) {
        this.server = server;
        Path file = opsFile();
        try {
            if (file != null && Files.isRegularFile(file)) {
                ops.putAll(new Gson().<Map<UUID, String>>fromJson(Files.readString(file),
                        new TypeToken<Map<UUID, String>>() {}.getType()));
            }
        } catch (IOException | RuntimeException e) {
            LOGGER.error("Couldn't read {}", file, e);
        }
    }

    public ServerPlayer getPlayerForLogin(GameProfile profile) {
        return new ServerPlayer(server, profile);
    }

    /** The player's saved file in this world, if any. */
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

    /** Sends a message to everyone, and to the server's log. */
    public void broadcastSystemMessage(Component message, boolean overlay) {
        server.sendSystemMessage(message);
        for (ServerPlayer player : players) player.sendSystemMessage(message, overlay);
    }

    public void sendPlayerPermissionLevel(ServerPlayer player) {
        player.setPermissionLevel(isOp(player.nameAndId()) ? 4 : 0);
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
        LOGGER.info("{} left the game", player.getPlainTextName());
    }

    /** At shutdown: everyone is saved and disconnected. */
    public void removeAll() {
        for (ServerPlayer player : players) {
            if (player.connection != null) {
                player.connection.disconnect(Component.translatableWithFallback("multiplayer.disconnect.server_shutdown",
                        "Server closed"));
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
        UUID uuid = player.getUUID();
        PlayerAdvancements progress = advancements.get(uuid);
        if (progress == null) {
            Path path = server.getWorldPath(LevelResource.PLAYER_ADVANCEMENTS_DIR).resolve(uuid + ".json");
            progress = new PlayerAdvancements(server.getFixerUpper(), this, server.getAdvancements(), path, player);
            advancements.put(uuid, progress);
        }
        progress.setPlayer(player);
        return progress;
    }

    public List<ServerPlayer> getPlayers() { return players; }

    public ServerPlayer getPlayer(UUID id) {
        for (ServerPlayer player : players) if (player.getUUID().equals(id)) return player;
        return null;
    }

    public ServerPlayer getPlayerByName(String name) {
        for (ServerPlayer player : players) if (player.getPlainTextName().equalsIgnoreCase(name)) return player;
        return null;
    }

    /** The owner of a world with cheats on counts as an operator too. */
    public boolean isOp(NameAndId player) {
        return ops.containsKey(player.id()) || ops.values().stream().anyMatch(player.name()::equalsIgnoreCase)
                || server.isSingleplayerOwner(player) && server.getWorldData().isAllowCommands();
    }

    public void op(NameAndId player) {
        ops.put(player.id(), player.name());
        opsChanged(player);
    }

    public void deop(NameAndId player) {
        ops.remove(player.id());
        opsChanged(player);
    }

    private void opsChanged(NameAndId who) {
        Path file = opsFile();
        if (file != null) {
            try {
                Files.writeString(file, new Gson().toJson(ops), StandardCharsets.UTF_8);
            } catch (IOException e) {
                LOGGER.error("Couldn't save {}", file, e);
            }
        }
        ServerPlayer online = getPlayer(who.id());
        if (online != null) sendPlayerPermissionLevel(online);
    }

    /** Operators known by name: online players first, then the saved list. */
    public Optional<NameAndId> findKnown(String name) {
        ServerPlayer online = getPlayerByName(name);
        if (online != null) return Optional.of(online.nameAndId());
        return ops.entrySet().stream().filter(e -> e.getValue().equalsIgnoreCase(name))
                .map(e -> new NameAndId(e.getKey(), e.getValue())).findFirst();
    }

    private Path opsFile() {
        Path dir = server.getServerDirectory();
        return dir == null ? null : dir.resolve("ops.json");
    }

    private Path playerFile(UUID id) {
        return server.getWorldPath(LevelResource.PLAYER_DATA_DIR).resolve(id + ".dat");
    }

    public List<String> describePlayers() {
        List<String> names = new ArrayList<>();
        for (ServerPlayer player : players) {
            String shown = player.getName().getString();
            names.add(shown.equals(player.getPlainTextName()) ? shown : shown + " (" + player.getPlainTextName() + ")");
        }
        return names;
    }
}
