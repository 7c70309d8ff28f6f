/*
 * Builds a mods folder from the compiled mod, then checks the packed jar's translations and
 * sprites and starts a server and a client through GameLauncher, steering each by text commands.
 * installMod and await are shared by the other client tests.
 */
package net.fabricmc.loader.impl.launch;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.daltelio.parallel.ParallelPlayers;
import com.daltelio.parallel.client.ParallelPlayersLangProvider;
import com.google.gson.Gson;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CompletableFuture;
import java.util.function.Function;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.stream.Stream;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The loader stand-in with the built mod: generated translations, entrypoints and mixins. */
public class LoaderTest {
    /** The built mod (jar, or classes folder packed into one) copied into gameDir/mods, as players install it. */
    public static void installMod(Path gameDir) throws Exception {
        // The folder or jar that ParallelPlayers was loaded from.
        Path built = Path.of(ParallelPlayers.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        Path jar = Files.createDirectories(gameDir.resolve("mods")).resolve("parallel.jar");
        // An existing jar is reused, so a second install into the same folder copies nothing.
        if (Files.exists(jar)) return;
        if (!Files.isDirectory(built)) { Files.copy(built, jar); return; }
        try (JarOutputStream out = new JarOutputStream(Files.newOutputStream(jar)); Stream<Path> files = Files.walk(built)) {
            for (Path p : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
                // Entry names are relative paths with forward slashes, the separator jar entries
                // use.
                out.putNextEntry(new JarEntry(built.relativize(p).toString().replace('\\', '/')));
                Files.copy(p, out);
            }
        }
    }

    /** Repeats the command until its answer holds every text (steps that finish ticks later), and gives the answer. */
    public static String await(Function<String, String> game, String command, String... texts) throws InterruptedException {
        String answer = game.apply(command);
        // Up to 100 retries 100 ms apart, about ten seconds, before the assertion fails showing
        // the last answer.
        for (int i = 0; i < 100 && !Stream.of(texts).allMatch(answer::contains); i++) {
            Thread.sleep(100);
            answer = game.apply(command);
        }
        // A final copy so the lambda below can capture it.
        String last = answer;
        assertTrue(Stream.of(texts).allMatch(last::contains), "no " + String.join(", ", texts) + " in\n" + answer);
        return answer;
    }

    @Test
    void jarHoldsEveryGeneratedTranslation(@TempDir Path dir) throws Exception {
        installMod(dir);
        Map<String, String> expected = new TreeMap<>();
        // Runs the translation generator directly and collects every key and value it produces
        // into a sorted map.
        new ParallelPlayersLangProvider(null, CompletableFuture.completedFuture(null)).generateTranslations(null, expected::put);
        // With no parent loader, resources resolve only from the installed jar, not from the test
        // classpath.
        try (URLClassLoader jar = new URLClassLoader(new URL[]{dir.resolve("mods/parallel.jar").toUri().toURL()}, null);
             InputStream in = jar.getResourceAsStream("assets/parallel/lang/en_us.json")) {
            assertEquals(expected, new Gson().fromJson(new String(in.readAllBytes()), TreeMap.class));
        }
        // Each gamemode sprite must be packed at its GUI sprite path.
        for (String icon : new String[]{"survival", "creative", "hardcore"})
            try (URLClassLoader jar = new URLClassLoader(new URL[]{dir.resolve("mods/parallel.jar").toUri().toURL()}, null)) {
                assertTrue(jar.findResource("assets/parallel/textures/gui/sprites/gamemode/" + icon + ".png") != null, icon);
            }
    }

    @Test
    void clientHasCharactersButtonAndServerRunsBesideIt(@TempDir Path dir) throws Exception {
        Path server = dir.resolve("server"), client = dir.resolve("client");
        installMod(server);
        installMod(client);
        // Port 0 lets the server take any free port.
        Function<String, String> s = GameLauncher.start("server", "--port", "0", "--world", server.resolve("world").toString(), "--gameDir", server.toString());
        // Taken before the client starts, since starting the client makes its own loader the new
        // last one.
        GameClassLoader serverLoader = GameClassLoader.last;
        Function<String, String> c = GameLauncher.start("client", "--username", "Alex", "--uuid", "00000000-0000-0000-0000-00000000000a", "--gameDir", client.toString());
        try {
            // Player: the common mixin in both instances, the client one only in the client.
            assertEquals("true false", handlers(serverLoader));
            assertEquals("true true", handlers(GameClassLoader.last));
            String screen = c.apply("screen");
            assertTrue(screen.contains("TitleScreen") && screen.contains("\"Characters\""), screen);
        } finally {
            // The client quits before the server stops, even when an assertion fails.
            c.apply("quit");
            s.apply("stop");
        }
    }

    /**
     * Loads Player without initializing it and reports whether each mixin-added method is present;
     * the trailing parenthesis makes the second check match that exact name.
     */
    private static String handlers(ClassLoader loader) throws Exception {
        String names = Arrays.toString(Class.forName("net.minecraft.world.entity.player.Player", false, loader).getDeclaredMethods());
        return names.contains("parallel$characterNickname") + " " + names.contains("parallel$characterName(");
    }
}
