// Stand-in for Minecraft (not served here): the client program: --username NAME --uuid UUID --gameDir DIR [--accessToken T].
package net.minecraft.client.main;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import net.fabricmc.loader.impl.FabricLoaderImpl;
import net.minecraft.client.Minecraft;
import net.minecraft.client.User;
import net.minecraft.client.gui.screens.TitleScreen;

public final class Main {
    private Main() {}

    /** Starts the client on its own main thread (entrypoints, title screen, ticking) and returns its command runner. */
    public static Function<String, String> start(String[] args) throws Exception {
        String name = option(args, "--username", "Player");
        String uuid = option(args, "--uuid", null);
        UUID id = uuid != null ? UUID.fromString(uuid) : UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        User user = new User(name, id, option(args, "--accessToken", "0"));
        Path gameDir = Path.of(option(args, "--gameDir", ".")).toAbsolutePath().normalize();
        CompletableFuture<Minecraft> ready = new CompletableFuture<>();
        Thread thread = new Thread(() -> {
            Minecraft mc;
            try {
                mc = new Minecraft(user, gameDir);
                FabricLoaderImpl.runEntrypoints();
                mc.gui.setScreen(new TitleScreen());
            } catch (Throwable e) {
                ready.completeExceptionally(e);
                return;
            }
            ready.complete(mc);
            mc.run();
        }, "Render thread " + name);
        thread.setContextClassLoader(Main.class.getClassLoader());
        thread.setDaemon(true);
        thread.start();
        Minecraft mc;
        try {
            mc = ready.get();
        } catch (ExecutionException e) {
            throw e.getCause() instanceof Exception x ? x : e;
        }
        return line -> command(mc, thread, line);
    }

    /** Runs one typed line on the main thread and answers what it printed; `quit` also waits (up to 20 s) for the client to end. */
    private static String command(Minecraft mc, Thread thread, String line) {
        List<String> words = words(line);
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

    private static final Pattern WORD = Pattern.compile("\"([^\"]*)\"|(\\S+)");

    /** Splits a line into words; "quoted words" stay one word. */
    static List<String> words(String line) {
        List<String> words = new ArrayList<>();
        Matcher m = WORD.matcher(line);
        while (m.find()) words.add(m.group(1) != null ? m.group(1) : m.group(2));
        return words;
    }

    private static String option(String[] args, String name, String fallback) {
        for (int i = 0; i + 1 < args.length; i++) if (args[i].equals(name)) return args[i + 1];
        return fallback;
    }
}
