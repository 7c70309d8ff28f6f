// Stand-in for Minecraft (not served here): a server running one world, 20 ticks a second on its own thread; dedicated or integrated in a client.
package net.minecraft.server;

import com.mojang.datafixers.DataFixer;

import java.io.IOException;
import java.net.InetAddress;
import java.nio.file.Path;
import java.util.Queue;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.LockSupport;
import java.util.function.Supplier;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.server.network.ServerConnectionListener;
import net.minecraft.server.players.NameAndId;
import net.minecraft.server.players.PlayerList;
import net.minecraft.util.datafix.DataFixers;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraft.world.level.storage.LevelStorageSource;
import net.minecraft.world.level.storage.WorldData;

import org.jspecify.annotations.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MinecraftServer implements Executor {
    private static final Logger LOGGER = LoggerFactory.getLogger("Server");
    private final LevelStorageSource.LevelStorageAccess storage;
    private final WorldData worldData;
    private final @Nullable NameAndId owner;
    /**
     * Holds only the built-in registries. Minecraft's server also layers in the data-pack
     * registries it loads for the world.
     */
    private final RegistryAccess registries = RegistryAccess.fromRegistryOfRegistries(BuiltInRegistries.REGISTRY);
    private final ServerAdvancementManager advancements = new ServerAdvancementManager();
    private final PlayerList playerList;
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    /** Typed commands: run between ticks, also while paused. */
    private final Queue<Runnable> consoleTasks = new ConcurrentLinkedQueue<>();
    private final AtomicInteger extraTicks = new AtomicInteger();
    private final CountDownLatch started = new CountDownLatch(1), stopped = new CountDownLatch(1);
    private volatile boolean running = true, paused;
    private @Nullable ServerConnectionListener connection;
    private @Nullable Thread thread;
    private int port, tickCount;

    /** owner: the client's player for an integrated server, null for a dedicated one. */
    public MinecraftServer(LevelStorageSource.LevelStorageAccess storage, WorldData worldData, @Nullable NameAndId owner) {
        this.storage = storage;
        this.worldData = worldData;
        this.owner = owner;
        this.playerList = new PlayerList(this);
    }

    /** Starts listening on loopback; gives the port (0: a free one). */
    public int start(int wantedPort) throws InterruptedException {
        port = wantedPort;
        thread = new Thread(this::runServer, owner == null ? "Server thread" : "Integrated server thread");
        thread.start();
        started.await();
        if (!running) throw new IllegalStateException("The server failed to start");
        return port;
    }

    private void runServer() {
        try {
            ServerLifecycleEvents.SERVER_STARTING.invoker().onServerStarting(this);
            connection = new ServerConnectionListener(this);
            // Always opens a loopback TCP listener, for dedicated and integrated servers alike.
            // Minecraft's integrated server talks to its own client in memory and opens TCP only
            // when published to LAN. Minecraft's dedicated server binds the configured server-ip,
            // or every interface when that is empty.
            port = connection.startTcpServerListener(InetAddress.getLoopbackAddress(), port);
            ServerLifecycleEvents.SERVER_STARTED.invoker().onServerStarted(this);
            LOGGER.info("Done: world '{}' ({}) on port {}", storage.getLevelId(), worldData, port);
            started.countDown();
            for (long next = System.nanoTime(); running; ) {
                if (extraTicks.get() > 0) {
                    tickServer();
                    extraTicks.decrementAndGet();
                } else if (paused || System.nanoTime() < next) {
                    drain(consoleTasks);
                    if (!paused) drain(tasks);
                    LockSupport.parkNanos(1_000_000L);
                } else {
                    next = Math.max(next + 50_000_000L, System.nanoTime() - 500_000_000L);
                    tickServer();
                }
            }
        } catch (Throwable t) {
            LOGGER.error("Server crashed", t);
            running = false;
        } finally {
            started.countDown();
            try {
                stopServer();
            } finally {
                stopped.countDown();
                drain(consoleTasks);
            }
        }
    }

    /**
     * Runs no worlds. A tick here only fires the tick events, drains queued tasks, ticks the
     * connections and the player list, and autosaves. Minecraft's tick also ticks every loaded
     * level.
     */
    private void tickServer() {
        tickCount++;
        ServerTickEvents.START_SERVER_TICK.invoker().onStartTick(this);
        drain(tasks);
        if (connection != null) connection.tick();
        playerList.tick();
        if (tickCount % 6000 == 0) saveEverything();
        ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(this);
    }

    private static void drain(Queue<Runnable> queue) {
        for (Runnable task; (task = queue.poll()) != null; ) {
            try {
                task.run();
            } catch (Exception e) {
                LOGGER.error("Error executing task", e);
            }
        }
    }

    private void stopServer() {
        LOGGER.info("Stopping server");
        ServerLifecycleEvents.SERVER_STOPPING.invoker().onServerStopping(this);
        playerList.removeAll();
        if (connection != null) connection.stop();
        saveEverything();
        storage.safeClose();
        ServerLifecycleEvents.SERVER_STOPPED.invoker().onServerStopped(this);
    }

    public void halt(boolean wait) {
        running = false;
        if (wait && !isSameThread()) {
            try {
                stopped.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    @Override
    public void execute(Runnable task) {
        if (isSameThread()) task.run();
        else tasks.add(task);
    }

    /** Typed commands: on the server thread between ticks, also while paused. */
    public <T> T runCommand(Supplier<T> command) {
        if (isSameThread() || !running) return command.get();
        CompletableFuture<T> result = new CompletableFuture<>();
        consoleTasks.add(() -> {
            try {
                result.complete(command.get());
            } catch (Throwable t) {
                result.completeExceptionally(t);
            }
        });
        return result.join();
    }

    /** n ticks at once, also while paused. */
    public void runTicks(int n) {
        extraTicks.addAndGet(n);
        while (extraTicks.get() > 0 && running) LockSupport.parkNanos(200_000L);
    }

    /** Paused: no ticks, no queued tasks (packets wait). */
    public void setPaused(boolean paused) { this.paused = paused; }
    public boolean isPaused() { return paused; }
    public boolean isSameThread() { return Thread.currentThread() == thread; }

    public void saveEverything() {
        playerList.saveAll();
        try {
            storage.saveDataTag(worldData);
        } catch (IOException e) {
            LOGGER.error("Failed to save level.dat", e);
        }
    }

    public void sendSystemMessage(Component message) { LOGGER.info("[Chat] {}", message.getString()); }


    public int getTickCount() { return tickCount; }
    public int getPort() { return port; }
    public PlayerList getPlayerList() { return playerList; }
    public WorldData getWorldData() { return worldData; }
    public Path getWorldPath(LevelResource resource) { return storage.getLevelPath(resource); }
    public DataFixer getFixerUpper() { return DataFixers.getDataFixer(); }
    public RegistryAccess registryAccess() { return registries; }
    public ServerAdvancementManager getAdvancements() { return advancements; }

    public boolean isSingleplayerOwner(NameAndId player) {
        return owner != null && owner.id().equals(player.id());
    }
}
