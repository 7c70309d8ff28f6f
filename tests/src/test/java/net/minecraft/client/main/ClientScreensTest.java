package net.minecraft.client.main;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.daltelio.parallel.ParallelPlayers;
import com.mojang.nameservice.NameServiceStandIn;
import com.sun.net.httpserver.HttpServer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;
import java.util.function.Function;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.stream.Stream;
import net.fabricmc.loader.impl.launch.GameLauncher;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The client stand-in driven by its typed commands (issue 7): J1, J2, J3, J4, J16, J19. */
class ClientScreensTest {
    @TempDir Path dir;

    private Function<String, String> client(String name) throws Exception {
        Path built = Path.of(ParallelPlayers.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        Path jar = Files.createDirectories(dir.resolve("mods")).resolve("parallel.jar");
        if (Files.isDirectory(built) && !Files.exists(jar))
            try (JarOutputStream out = new JarOutputStream(Files.newOutputStream(jar)); Stream<Path> files = Files.walk(built)) {
                for (Path p : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
                    out.putNextEntry(new JarEntry(built.relativize(p).toString().replace('\\', '/')));
                    Files.copy(p, out);
                }
            }
        else if (!Files.exists(jar)) Files.copy(built, jar);
        return GameLauncher.start("client", "--username", name, "--gameDir", dir.toString());
    }

    /** Repeats `screen` until it shows the text (async steps such as the name check), and answers it. */
    private static String await(Function<String, String> c, String text) throws InterruptedException {
        String screen = "";
        for (int i = 0; i < 100 && !screen.contains(text); i++) {
            if (i > 0) Thread.sleep(100);
            screen = c.apply("screen");
        }
        assertTrue(screen.contains(text), "no " + text + " in\n" + screen);
        return screen;
    }

    private static void create(Function<String, String> c, String name, String... extra) throws InterruptedException {
        c.apply("click \"New Character\"");
        c.apply("type " + name);
        for (String command : extra) c.apply(command);
        c.apply("click Continue");
        await(c, "CharacterSkinScreen");
        c.apply("click Done");
        await(c, ": " + name + " |");
    }

    @Test
    void rosterCreatesSelectsRenamesAndDeletes() throws Exception {
        System.setProperty("parallel.nameService", "http://127.0.0.1:1");
        var c = client("Alice");
        try {
            c.apply("click Characters");
            assertTrue(c.apply("screen").contains("row 0 (selected): Alice | Active | Account"));
            create(c, "Bob");
            create(c, "Cleo", "click Gamemode");
            String roster = c.apply("screen");
            assertTrue(roster.contains("Bob | Active | [parallel:gamemode/survival]") && roster.contains("Cleo | [parallel:gamemode/creative]"), roster);
            c.apply("row 2 double");
            assertTrue(c.apply("screen").contains("row 2 (selected): Cleo | Active"));
            c.apply("row 1");
            c.apply("key enter");
            assertTrue(c.apply("screen").contains("Playing as Bob"));
            c.apply("click Rename");
            c.apply("type Rob");
            c.apply("key enter");
            await(c, "Rob | Active");
            c.apply("click Delete");
            assertTrue(c.apply("screen").contains("\"Rob\" and all of its data will be permanently lost."));
            c.apply("click Delete");
            String after = await(c, "Playing as Alice");
            assertFalse(after.contains("Rob"), after);
        } finally {
            c.apply("quit");
        }
    }

    @Test
    void nameScreenCleansChecksAndRefuses() throws Exception {
        HttpServer service = NameServiceStandIn.start(0, Set.of("bad"), Set.of());
        System.setProperty("parallel.nameService", "http://127.0.0.1:" + service.getAddress().getPort());
        var c = client("Alice");
        try {
            c.apply("click Characters");
            c.apply("click \"New Character\"");
            c.apply("type B!o");
            String screen = c.apply("screen");
            assertTrue(screen.contains("edit \"Character name\" = \"Bo\"") && screen.contains("At least 3 characters")
                    && screen.contains("button \"Continue\" inactive"), screen);
            c.apply("type Badger");
            c.apply("key enter");
            await(c, "This name is not allowed");
            c.apply("type Jo Jo");
            c.apply("key enter");
            await(c, "CharacterSkinScreen");
        } finally {
            c.apply("quit");
            service.stop(0);
        }
    }

    @Test
    void skinScreenTakesDroppedFiles() throws Exception {
        System.setProperty("parallel.nameService", "http://127.0.0.1:1");
        Path text = Files.writeString(dir.resolve("skin.png"), "not a picture");
        Path png = dir.resolve("legacy.png");
        var image = new java.awt.image.BufferedImage(64, 32, java.awt.image.BufferedImage.TYPE_INT_ARGB);
        javax.imageio.ImageIO.write(image, "png", png.toFile());
        var c = client("Alice");
        try {
            c.apply("click Characters");
            c.apply("click \"New Character\"");
            c.apply("type Bob");
            c.apply("click Continue");
            await(c, "CharacterSkinScreen");
            c.apply("drop " + text);
            assertTrue(c.apply("screen").contains("The provided file is not a PNG."));
            c.apply("drop " + png);
            String screen = c.apply("screen");
            assertTrue(screen.contains("Imported legacy.png") && screen.contains("64x64"), screen);
            c.apply("click \"Model: Wide\"");
            c.apply("click Done");
            screen = await(c, "Bob | Active");
            assertTrue(screen.contains("parallel:textures/characters/") && screen.contains(" slim"), screen);
        } finally {
            c.apply("quit");
        }
    }

    @Test
    void modMenuSettingsAreSaved() throws Exception {
        var c = client("Alice");
        try {
            c.apply("modmenu");
            c.apply("slide Backups 0");
            c.apply("click \"Characters\"");
            String screen = c.apply("screen");
            assertTrue(screen.contains("slider \"Backups: OFF\"") && screen.contains("cycle \"Characters: OFF\""), screen);
            c.apply("click Done");
            assertTrue(Files.readString(dir.resolve("config/parallel/client.json")).contains("\"backupLimit\": 0"));
            assertTrue(Files.readString(dir.resolve("config/parallel/server.json")).contains("\"charactersEnabled\": false"));
        } finally {
            c.apply("quit");
        }
    }

    @Test
    void eachAccountHasItsOwnCharacters() throws Exception {
        System.setProperty("parallel.nameService", "http://127.0.0.1:1");
        var alice = client("Alice");
        var carol = client("Carol");
        try {
            alice.apply("click Characters");
            create(alice, "Bob");
            carol.apply("click Characters");
            String screen = carol.apply("screen");
            assertTrue(screen.contains("Carol | Active | Account") && !screen.contains("Bob"), screen);
        } finally {
            alice.apply("quit");
            carol.apply("quit");
        }
    }

    @Test
    void dollFollowsTheCursorAndTurnsWhenDragged() throws Exception {
        var c = client("Alice");
        try {
            c.apply("click Characters");
            c.apply("mouse 0 100");
            String left = await(c, "head yaw");
            c.apply("mouse 420 100");
            Thread.sleep(600);
            String right = c.apply("screen");
            assertFalse(yaw(left, "head yaw").equals(yaw(right, "head yaw")), right);
            c.apply("drag 20");
            assertFalse(yaw(right, "body").equals(yaw(c.apply("screen"), "body")));
        } finally {
            c.apply("quit");
        }
    }

    private static String yaw(String screen, String what) {
        int i = screen.indexOf(what + " ");
        return screen.substring(i, screen.indexOf(' ', i + what.length() + 1));
    }
}
