/*
 * Runs a dedicated server and several clients in one JVM, each driven as a function that takes a
 * text command and returns a text reply. Before each test a fresh server starts on a free port.
 * Each test builds clients that create and activate a character, connects them to the server's
 * loopback address, and uses LoaderTest.await to wait for expected text from either side. After
 * each test, every registered client quits before the server stops, so each client must be added
 * to the list as it starts.
 */
package net.minecraft.client.multiplayer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import java.util.stream.Stream;
import javax.imageio.ImageIO;
import net.fabricmc.loader.impl.launch.GameLauncher;
import net.fabricmc.loader.impl.launch.LoaderTest;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** A dedicated server and clients in one JVM over loopback TCP: remote join, save sync, leaving, names, skins and operators. */
class MultiplayerTest {
    /**
     * JUnit gives each test a fresh directory, and the server and each user get their own
     * subdirectory inside it.
     */
    @TempDir Path dir;
    private final List<Function<String, String>> clients = new ArrayList<>();
    private Function<String, String> server;
    private String address;

    @BeforeEach
    void startServer() throws Exception {
        // This is set before the server starts, and it points the name service at port 1 on
        // loopback rather than at any outside host.
        System.setProperty("parallel.nameService", "http://127.0.0.1:1");
        LoaderTest.installMod(dir.resolve("server"));
        server = GameLauncher.start("server", "--port", "0", "--world", dir.resolve("server/world").toString(), "--gameDir", dir.resolve("server").toString());
        address = "127.0.0.1:" + server.apply("port").trim();
    }

    @AfterEach
    void stop() {
        clients.forEach(c -> c.apply("quit"));
        server.apply("stop");
    }

    /** A client whose active character is a new one of that name (creative with the extra click), its skin dropped when given. */
    private Function<String, String> client(String user, String character, String... extra) throws Exception {
        LoaderTest.installMod(dir.resolve(user));
        Files.createDirectories(dir.resolve(user + "/config/parallel"));
        // A one-second leave wait limits how long leaving waits for the last save, which lets the
        // leaving test reach the title screen while the server is paused.
        Files.writeString(dir.resolve(user + "/config/parallel/client.json"), "{\"leaveWaitSeconds\": 1}");
        Function<String, String> c = GameLauncher.start("client", "--username", user, "--gameDir", dir.resolve(user).toString());
        clients.add(c);
        c.apply("click Characters");
        c.apply("click \"New Character\"");
        c.apply("type " + character);
        // Extra commands other than drops run on the creation screen before Continue, and drops
        // run only once the skin screen is open.
        for (String command : extra) if (!command.startsWith("drop")) c.apply(command);
        c.apply("click Continue");
        LoaderTest.await(c, "screen", "CharacterSkinScreen");
        for (String command : extra) if (command.startsWith("drop")) c.apply(command);
        c.apply("click Done");
        // The character is confirmed as active before returning to the menu, so a connect uses it.
        LoaderTest.await(c, "screen", character + " | Active");
        c.apply("click Back");
        return c;
    }

    @Test
    void remoteJoinShowsTheCharacterAndSavesReachTheClient() throws Exception {
        var alice = client("Alice", "Zelda");
        alice.apply("connect " + address);
        LoaderTest.await(server, "list", "Zelda (Alice)");
        LoaderTest.await(alice, "chat", "Alice has joined the game as Zelda");
        server.apply("save");
        boolean saved = false;
        // Up to 50 checks 100 ms apart give about five seconds, and the sleep runs after each
        // failed check.
        for (int i = 0; i < 50 && !saved; i++, Thread.sleep(100)) {
            try (Stream<Path> files = Files.walk(dir.resolve("Alice/characters"))) {
                // Copies under a backups path are ignored, so only a live player.dat counts.
                saved = files.anyMatch(p -> p.endsWith("player.dat") && !p.toString().contains("backups"));
            }
        }
        assertTrue(saved, "the server's save did not reach the client's character files");
    }

    @Test
    void leavingWaitsForTheLastSaveAtMostTheLeaveWait() throws Exception {
        var alice = client("Alice", "Zelda");
        alice.apply("connect " + address);
        LoaderTest.await(server, "list", "Zelda (Alice)");
        // With the server paused, the final save never arrives, so the client shows the saving
        // screen and then leaves after the one-second wait.
        server.apply("pause");
        alice.apply("leave");
        assertTrue(alice.apply("screen").contains("Saving your character..."));
        LoaderTest.await(alice, "screen", "TitleScreen");
        server.apply("resume");
        LoaderTest.await(server, "list", "0 players");
        // A second round without a pause checks that an ordinary leave also frees the slot.
        alice.apply("connect " + address);
        LoaderTest.await(server, "list", "Zelda (Alice)");
        alice.apply("leave");
        LoaderTest.await(alice, "screen", "TitleScreen");
        LoaderTest.await(server, "list", "0 players");
        alice.apply("connect " + address);
        LoaderTest.await(server, "list", "Zelda (Alice)");
        server.apply("pause");
        // The server is stopped from another thread 300 ms into a paused session, so the
        // connection drops while the quit is held, and the quit must still answer "stopped".
        new Thread(() -> { try { Thread.sleep(300); } catch (InterruptedException e) { } server.apply("stop"); }).start();
        assertEquals("stopped", alice.apply("quit").trim(), "a quit held when the connection drops goes ahead");
    }

    @Test
    void othersShowCharacterNamesSkinsAndUsernamesForOperators() throws Exception {
        Path png = dir.resolve("red.png");
        // A blank 64 by 64 ARGB PNG serves as Zelda's skin file.
        ImageIO.write(new java.awt.image.BufferedImage(64, 64, java.awt.image.BufferedImage.TYPE_INT_ARGB), "png", png.toFile());
        var alice = client("Alice", "Zelda", "drop " + png);
        var bob = client("Bob", "Link");
        alice.apply("connect " + address);
        LoaderTest.await(server, "list", "Zelda (Alice)");
        bob.apply("connect " + address);
        LoaderTest.await(server, "list", "Link (Bob)");
        LoaderTest.await(bob, "tab", "Zelda | skin parallel:textures/skins/");
        // Before Alice is an operator, her tab list shows Link without his username.
        assertFalse(LoaderTest.await(alice, "tab", "Link").contains("(Bob)"));
        server.apply("op Alice");
        // Once Alice is an operator, the username appears, and Link, who was given no skin, uses
        // the default player texture.
        LoaderTest.await(alice, "tab", "Link (Bob) | skin minecraft:entity/player/");
    }

    @Test
    void aCharacterThatCantJoinOpensTheRosterAndBackDisconnects() throws Exception {
        // The extra click changes Link's gamemode, so the server, which asks for a Survival
        // character, shows the roster instead of letting him in.
        var bob = client("Bob", "Link", "click \"Gamemode: Survival\"");
        bob.apply("connect " + address);
        LoaderTest.await(bob, "screen", "Choose a Survival character to enter this world");
        assertTrue(server.apply("list").contains("0 players"));
        bob.apply("click Back");
        LoaderTest.await(bob, "screen", "No valid character was selected");
    }
}
