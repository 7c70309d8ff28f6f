// Stand-in for Minecraft (not served here): the client: main thread with 20 ticks a second, screen slot, account, services.
package net.minecraft.client;

import com.mojang.authlib.GameProfile;
import com.mojang.blaze3d.platform.Window;
import java.nio.file.Path;
import java.util.*;
import java.util.concurrent.*;
import java.util.concurrent.locks.LockSupport;
import java.util.function.Consumer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.client.gui.*;
import net.minecraft.client.gui.screens.*;
import net.minecraft.client.gui.screens.worldselection.WorldOpenFlows;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.item.ItemModelResolver;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.resources.SkinManager;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.storage.LevelStorageSource;
import org.jspecify.annotations.Nullable;

public class Minecraft implements Executor {
    private static Minecraft instance;
    public final Gui gui = new Gui(this);
    public final Options options = new Options();
    public final Font font = new Font();
    public final GameRenderer gameRenderer = new GameRenderer();
    /** Per-tick work of other parts (connections), run on the main thread. */
    public final List<Consumer<Minecraft>> tickers = new CopyOnWriteArrayList<>();
    public @Nullable ClientPacketListener connection;
    public double mouseX = Gui.WIDTH / 2.0, mouseY = Gui.HEIGHT / 2.0;
    private final User user;
    private final TextureManager textureManager = new TextureManager();
    private final SkinManager skinManager = new SkinManager();
    private final ItemModelResolver itemModelResolver = new ItemModelResolver();
    private final SoundManager soundManager = new SoundManager();
    private final Window window = new Window();
    private final LevelStorageSource levelSource;
    private @Nullable MinecraftServer singleplayerServer;
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private final Thread thread = Thread.currentThread();
    private volatile boolean running = true;

    public Minecraft(User user, Path gameDir) {
        instance = this;
        this.user = user;
        levelSource = new LevelStorageSource(gameDir.resolve("saves"));
        new EntityRenderDispatcher(font, itemModelResolver).onResourceManagerReload(null);
    }

    public static Minecraft getInstance() { return instance; }

    @Override
    public void execute(Runnable task) {
        tasks.add(task);
        LockSupport.unpark(thread);
    }

    /**
     * Unlike Minecraft, whose loop renders a frame on every pass, this loop only drains queued
     * tasks and runs a tick roughly every 50 ms, and frames are only extracted inside tick.
     */
    public void run() {
        long next = System.nanoTime();
        try {
            while (running) {
                for (Runnable task; running && (task = tasks.poll()) != null; ) runTask(task);
                long now = System.nanoTime();
                if (now < next) LockSupport.parkNanos(Math.min(next - now, 5_000_000L));
                else {
                    runTask(this::tick);
                    next = Math.max(next + 50_000_000L, now - 1_000_000_000L);
                }
            }
        } finally {
            runTask(() -> leaveWorld(Component.literal("Quitting")));
            window.close();
        }
    }

    /**
     * Anything a task or tick throws is only printed and the loop goes on, whereas in Minecraft an
     * error thrown by a tick ends in a crash report.
     */
    private static void runTask(Runnable task) {
        try {
            task.run();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void tick() {
        window.pollEvents();
        for (Consumer<Minecraft> ticker : tickers) ticker.accept(this);
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(this);
        try {
            extractFrame(); // keeps the doll's animations going; `screen` shows any failure
        } catch (RuntimeException ignored) {
        }
    }

    public GuiGraphicsExtractor extractFrame() {
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor();
        Screen screen = gui.screen();
        if (screen != null) screen.extractRenderState(graphics, (int) mouseX, (int) mouseY, 0.0F);
        return graphics;
    }

    public void stop() {
        running = false;
        LockSupport.unpark(thread);
    }

    public void disconnectFromWorld(Component message) {
        leaveWorld(message);
        gui.setScreen(new TitleScreen());
    }

    private void leaveWorld(Component message) {
        ClientPacketListener listener = connection;
        connection = null;
        if (listener != null) listener.getConnection().disconnect(message);
        MinecraftServer server = singleplayerServer;
        singleplayerServer = null;
        if (server != null) server.halt(true);
    }

    public @Nullable ClientPacketListener getConnection() { return connection; }
    public @Nullable MinecraftServer getSingleplayerServer() { return singleplayerServer; }
    public void setSingleplayerServer(@Nullable MinecraftServer server) { singleplayerServer = server; }
    public boolean isLocalServer() { return singleplayerServer != null; }
    /**
     * Always false in this stub; in Minecraft it is true when the game runs in demo mode.
     */
    public boolean isDemo() { return false; }
    public User getUser() { return user; }
    public GameProfile getGameProfile() { return new GameProfile(user.getProfileId(), user.getName()); }
    public LevelStorageSource getLevelSource() { return levelSource; }
    public WorldOpenFlows createWorldOpenFlows() { return new WorldOpenFlows(this, levelSource); }
    public TextureManager getTextureManager() { return textureManager; }
    public SkinManager getSkinManager() { return skinManager; }
    public ItemModelResolver getItemModelResolver() { return itemModelResolver; }
    public SoundManager getSoundManager() { return soundManager; }
    public Window getWindow() { return window; }
}
