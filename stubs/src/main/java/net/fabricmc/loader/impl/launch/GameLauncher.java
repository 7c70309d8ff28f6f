// Stand-in for Fabric Loader (not served here): starts game instances with the mod and its mixins.
package net.fabricmc.loader.impl.launch;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Stream;
import com.llamalad7.mixinextras.MixinExtrasBootstrap;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.Opcodes;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.Config;

/**
 * `client|server|datagen ARGS...`: starts one game instance (GameClassLoader) with the mod from
 * `<gameDir>/mods` (datagen: `--mod PATH`), applies its mixin configs and calls the game's
 * `Main.start(String[])`, then feeds stdin lines to the returned command runner.
 */
public final class GameLauncher {
    private static boolean mixinReady;
    private static final List<Config> configs = new ArrayList<>(); // the mod's mixin configs

    public static void main(String[] args) throws Exception {
        String side = args[0];
        Function<String, String> game = start(side, List.of(args).subList(1, args.length).toArray(String[]::new));
        if (side.equals("datagen")) { System.exit(0); }
        String end = side.equals("server") ? "stop" : "quit";
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            if (line.isBlank()) continue;
            String out = game.apply(line.trim());
            if (out != null && !out.isEmpty()) System.out.print(out.endsWith("\n") ? out : out + "\n");
            System.out.flush();
            if (line.trim().equals(end)) break;
        }
        System.exit(0);
    }

    /** Starts a new game instance in its own class loader and returns its command runner. */
    @SuppressWarnings("unchecked")
    public static Function<String, String> start(String side, String... args) throws Exception {
        Path gameDir = Path.of(arg(args, "--gameDir", ".")).toAbsolutePath().normalize();
        Path mod = side.equals("datagen") ? Path.of(arg(args, "--mod", null)) : findMod(gameDir.resolve("mods"));
        JsonObject json = JsonParser.parseString(read(mod, "fabric.mod.json")).getAsJsonObject();
        Set<String> all = new HashSet<>(), client = new HashSet<>();
        if (json.has("mixins")) for (JsonElement e : json.getAsJsonArray("mixins")) {
            String name = e.isJsonObject() ? e.getAsJsonObject().get("config").getAsString() : e.getAsString();
            all.add(name);
            if (e.isJsonObject() && e.getAsJsonObject().has("environment")
                    && e.getAsJsonObject().get("environment").getAsString().equals("client")) client.add(name);
        }
        URL stubs = GameLauncher.class.getProtectionDomain().getCodeSource().getLocation();
        GameClassLoader loader = new GameClassLoader(new URL[]{stubs, mod.toUri().toURL()}, !side.equals("server"), client);
        Thread thread = Thread.currentThread();
        ClassLoader before = thread.getContextClassLoader();
        thread.setContextClassLoader(loader); // threads the game starts inherit their instance's loader
        try {
            initMixin(all);
            // Load every mixin target of this side now, so a target that doesn't match fails the start.
            for (Config c : configs) if (!loader.clientConfigs.contains(c.getName()) || loader.client)
                for (String target : c.getConfig().getTargets()) Class.forName(target.replace('/', '.'), false, loader);
            loader.loadClass("net.fabricmc.loader.impl.FabricLoaderImpl")
                    .getMethod("setup", String.class, Path.class, String.class).invoke(null, side, gameDir, json.toString());
            String main = switch (side) {
                case "client" -> "net.minecraft.client.main.Main";
                case "server" -> "net.minecraft.server.Main";
                case "datagen" -> "net.minecraft.data.Main";
                default -> throw new IllegalArgumentException("side must be client, server or datagen: " + side);
            };
            Method m = loader.loadClass(main).getMethod("start", String[].class);
            return (Function<String, String>) m.invoke(null, (Object) args);
        } catch (InvocationTargetException e) {
            throw e.getCause() instanceof Exception ex ? ex : new RuntimeException(e.getCause());
        } finally {
            thread.setContextClassLoader(before);
        }
    }

    /** Once per JVM: Mixin, MixinExtras, the mod's configs, then the INIT and DEFAULT phases. */
    private static synchronized void initMixin(Set<String> names) throws Exception {
        if (mixinReady) return;
        MixinBootstrap.init();
        for (String n : names) Mixins.addConfiguration(n);
        configs.addAll(Mixins.getConfigs());
        MixinService.transformer(); // MixinExtras registers itself with the transformer
        MixinExtrasBootstrap.init();
        Method go = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
        go.setAccessible(true);
        go.invoke(null, MixinEnvironment.Phase.INIT);
        go.invoke(null, MixinEnvironment.Phase.DEFAULT);
        for (MixinEnvironment.Phase p : List.of(MixinEnvironment.Phase.PREINIT, MixinEnvironment.Phase.INIT, MixinEnvironment.Phase.DEFAULT))
            MixinEnvironment.getEnvironment(p).setSide(MixinEnvironment.Side.CLIENT); // servers hide client configs
        MixinEnvironment.getCurrentEnvironment().setOption(MixinEnvironment.Option.DEBUG_INJECTORS, true);
        // Select and prepare the configs now (a missing mixin class fails here) with an empty class.
        ClassWriter w = new ClassWriter(0);
        w.visit(Opcodes.V21, Opcodes.ACC_PUBLIC, "parallel/launch/Prime", null, "java/lang/Object", null);
        w.visitEnd();
        MixinService.transform(GameClassLoader.last, "parallel.launch.Prime", w.toByteArray());
        mixinReady = true;
    }

    /** The value after the option `name`; `def` when absent, and a required option when `def` is null. */
    public static String arg(String[] args, String name, String def) {
        for (int i = 0; i + 1 < args.length; i++) if (args[i].equals(name)) return args[i + 1];
        if (def == null) throw new IllegalArgumentException("missing " + name);
        return def;
    }

    private static Path findMod(Path mods) throws IOException {
        try (Stream<Path> s = Files.list(mods)) {
            return s.filter(p -> p.toString().endsWith(".jar")).sorted().findFirst()
                    .orElseThrow(() -> new IOException("no mod jar in " + mods));
        }
    }

    private static String read(Path mod, String name) throws IOException {
        if (Files.isDirectory(mod)) return Files.readString(mod.resolve(name));
        try (URLClassLoader l = new URLClassLoader(new URL[]{mod.toUri().toURL()}, null);
             var in = l.getResourceAsStream(name)) {
            if (in == null) throw new IOException("no " + name + " in " + mod);
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
