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
import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;
import org.junit.jupiter.api.io.TempDir;

/** The loader stand-in with the built mod: generated translations (J18), entrypoints and mixins (issue 6). */
public class LoaderTest {
    /** The built mod (jar, or classes folder packed into one) copied into gameDir/mods, as players install it. */
    public static void installMod(Path gameDir) throws Exception {
        Path built = Path.of(ParallelPlayers.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        Path jar = Files.createDirectories(gameDir.resolve("mods")).resolve("parallel.jar");
        if (Files.exists(jar)) return;
        if (!Files.isDirectory(built)) { Files.copy(built, jar); return; }
        try (JarOutputStream out = new JarOutputStream(Files.newOutputStream(jar)); Stream<Path> files = Files.walk(built)) {
            for (Path p : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
                out.putNextEntry(new JarEntry(built.relativize(p).toString().replace('\\', '/')));
                Files.copy(p, out);
            }
        }
    }

    /** Repeats the command until its answer holds every text (steps that finish ticks later), and gives the answer. */
    public static String await(Function<String, String> game, String command, String... texts) throws InterruptedException {
        String answer = game.apply(command);
        for (int i = 0; i < 100 && !Stream.of(texts).allMatch(answer::contains); i++) {
            Thread.sleep(100);
            answer = game.apply(command);
        }
        String last = answer;
        assertTrue(Stream.of(texts).allMatch(last::contains), "no " + String.join(", ", texts) + " in\n" + answer);
        return answer;
    }

    @Test
    void jarHoldsEveryGeneratedTranslation(@TempDir Path dir) throws Exception {
        installMod(dir);
        Map<String, String> expected = new TreeMap<>();
        new ParallelPlayersLangProvider(null, CompletableFuture.completedFuture(null)).generateTranslations(null, expected::put);
        try (URLClassLoader jar = new URLClassLoader(new URL[]{dir.resolve("mods/parallel.jar").toUri().toURL()}, null);
             InputStream in = jar.getResourceAsStream("assets/parallel/lang/en_us.json")) {
            assertEquals(expected, new Gson().fromJson(new String(in.readAllBytes()), TreeMap.class));
        }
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
        Function<String, String> s = GameLauncher.start("server", "--port", "0", "--world", server.resolve("world").toString(), "--gameDir", server.toString());
        GameClassLoader serverLoader = GameClassLoader.last;
        Function<String, String> c = GameLauncher.start("client", "--username", "Alex", "--uuid", "00000000-0000-0000-0000-00000000000a", "--gameDir", client.toString());
        try {
            // Player: the common mixin in both instances, the client one only in the client.
            assertEquals("true false", handlers(serverLoader));
            assertEquals("true true", handlers(GameClassLoader.last));
            String screen = c.apply("screen");
            assertTrue(screen.contains("TitleScreen") && screen.contains("\"Characters\""), screen);
        } finally {
            c.apply("quit");
            s.apply("stop");
        }
    }

    /** A mixin naming a missing class, or aiming at a method the target lacks, fails the start (own JVM: Mixin is global). */
    @Test
    void brokenMixinConfigFailsTheStart(@TempDir Path dir) throws Exception {
        ClassWriter w = new ClassWriter(0);
        w.visit(Opcodes.V21, Opcodes.ACC_PUBLIC | Opcodes.ACC_ABSTRACT, "bad/BadMixin", null, "java/lang/Object", null);
        AnnotationVisitor mixin = w.visitAnnotation("Lorg/spongepowered/asm/mixin/Mixin;", false), targets = mixin.visitArray("value");
        targets.visit(null, Type.getObjectType("net/minecraft/world/entity/player/Player"));
        targets.visitEnd();
        mixin.visitEnd();
        MethodVisitor m = w.visitMethod(Opcodes.ACC_PRIVATE, "bad", "(Lorg/spongepowered/asm/mixin/injection/callback/CallbackInfo;)V", null, null);
        AnnotationVisitor inject = m.visitAnnotation("Lorg/spongepowered/asm/mixin/injection/Inject;", true);
        AnnotationVisitor method = inject.visitArray("method");
        method.visit(null, "noSuchMethod");
        method.visitEnd();
        AnnotationVisitor ats = inject.visitArray("at"), at = ats.visitAnnotation(null, "Lorg/spongepowered/asm/mixin/injection/At;");
        at.visit("value", "HEAD");
        at.visitEnd();
        ats.visitEnd();
        inject.visitEnd();
        m.visitCode();
        m.visitInsn(Opcodes.RETURN);
        m.visitMaxs(0, 2);
        m.visitEnd();
        Files.createDirectories(dir.resolve("bad"));
        Files.write(dir.resolve("bad/BadMixin.class"), w.toByteArray());
        Files.writeString(dir.resolve("fabric.mod.json"), "{\"id\": \"bad\", \"mixins\": [\"bad.mixins.json\"]}");
        for (String[] c : new String[][]{{"Missing", "was not found"}, {"BadMixin", "could not find any targets matching 'noSuchMethod'"}}) {
            Files.writeString(dir.resolve("bad.mixins.json"), "{\"required\": true, \"package\": \"bad\", \"mixins\": [\"" + c[0] + "\"]}");
            Process p = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(), "-cp", System.getProperty("java.class.path"),
                    GameLauncher.class.getName(), "datagen", "--mod", dir.toString(), "--output", dir.toString()).redirectErrorStream(true).start();
            String out = new String(p.getInputStream().readAllBytes());
            assertTrue(p.waitFor() != 0 && out.contains(c[1]), out);
        }
    }

    private static String handlers(ClassLoader loader) throws Exception {
        String names = Arrays.toString(Class.forName("net.minecraft.world.entity.player.Player", false, loader).getDeclaredMethods());
        return names.contains("parallel$characterNickname") + " " + names.contains("parallel$characterName(");
    }
}
