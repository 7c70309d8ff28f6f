// Stand-in for Minecraft (not served here): the client program: --username NAME --uuid UUID --gameDir DIR [--accessToken T].
package net.minecraft.client.main;

import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.*;
import java.util.concurrent.CompletableFuture;
import java.util.function.Function;
import java.util.regex.*;
import net.fabricmc.loader.impl.FabricLoaderImpl;
import net.fabricmc.loader.impl.launch.GameLauncher;
import net.minecraft.client.*;
import net.minecraft.client.gui.screens.TitleScreen;

public final class Main {
    private static final Pattern WORD = Pattern.compile("\"([^\"]*)\"|(\\S+)");

    private Main() {}

    /**
     * Minecraft's Main runs the client loop from main(String[]) on the calling thread until the
     * game exits. This stub runs that loop on a daemon thread and returns a function that takes
     * typed command lines.
     */
    public static Function<String, String> start(String[] args) throws Exception {
        String name = GameLauncher.arg(args, "--username", "Player"), uuid = GameLauncher.arg(args, "--uuid", "");
        UUID id = !uuid.isEmpty() ? UUID.fromString(uuid) : UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        User user = new User(name, id, GameLauncher.arg(args, "--accessToken", "0"));
        Path gameDir = FabricLoaderImpl.INSTANCE.getGameDir();
        CompletableFuture<Minecraft> ready = new CompletableFuture<>();
        Thread thread = new Thread(() -> {
            try {
                Minecraft mc = new Minecraft(user, gameDir);
                FabricLoaderImpl.runEntrypoints();
                mc.gui.setScreen(new TitleScreen());
                ready.complete(mc);
            } catch (Throwable e) {
                ready.completeExceptionally(e);
                return;
            }
            ready.join().run();
        }, "Render thread " + name);
        thread.setDaemon(true);
        thread.start();
        Minecraft mc = ready.get();
        return line -> command(mc, thread, line);
    }

    private static String command(Minecraft mc, Thread thread, String line) {
        List<String> words = new ArrayList<>();
        for (Matcher m = WORD.matcher(line); m.find(); ) words.add(m.group(1) != null ? m.group(1) : m.group(2));
        if (words.isEmpty()) return "";
        if (!thread.isAlive()) return "client stopped\n";
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        PrintStream out = new PrintStream(buf, true, StandardCharsets.UTF_8);
        String[] w = words.toArray(String[]::new);
        CompletableFuture<Void> done = new CompletableFuture<>();
        mc.execute(() -> {
            try {
                if (!ScreenCommands.run(mc, w, out) && !WorldCommands.run(mc, w, out) && !NetworkCommands.run(mc, w, out))
                    out.println("unknown command: " + w[0]);
            } catch (Throwable e) {
                out.println("error: " + e);
                e.printStackTrace();
            } finally {
                done.complete(null);
            }
        });
        try {
            for (int i = 0; i < 1200 && !done.isDone() && thread.isAlive(); i++) Thread.sleep(50);
            if (w[0].equals("quit")) {
                thread.join(20_000);
                out.println(thread.isAlive() ? "quitting: waiting for the server's save" : "stopped");
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return buf.toString(StandardCharsets.UTF_8);
    }
}
