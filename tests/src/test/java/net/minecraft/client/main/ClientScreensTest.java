/*
 * Starts clients on a temporary game folder through GameLauncher and steers them by typed
 * commands, reading back the screen text to check the character roster, name entry, skin import,
 * settings written to disk, per-account rosters and the animated doll. roster builds characters
 * through the same screens before a test's own steps.
 */
package net.minecraft.client.main;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.nameservice.NameServiceStandIn;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;
import java.util.function.Function;
import net.fabricmc.loader.impl.launch.GameLauncher;
import net.fabricmc.loader.impl.launch.LoaderTest;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The client stand-in driven by its typed commands: roster, naming, skins, settings, accounts and the doll. */
class ClientScreensTest {
    @TempDir Path dir;

    /**
     * Installs the mod and launches a client under the given username; the caller must quit it.
     */
    private Function<String, String> client(String name) throws Exception {
        LoaderTest.installMod(dir);
        return GameLauncher.start("client", "--username", name, "--gameDir", dir.toString());
    }

    /**
     * Asserts each text appears in the screen dump, printing the dump on failure.
     */
    private static void has(String screen, String... texts) {
        for (String text : texts) assertTrue(screen.contains(text), "no " + text + " in\n" + screen);
    }

    private static Function<String, String> roster(Function<String, String> c, String... names) throws InterruptedException {
        c.apply("click Characters");
        for (String name : names) {
            c.apply("click \"New Character\"");
            c.apply("type " + name);
            // Names starting with C get one Gamemode click, making Cleo creative and the rest
            // survival.
            if (name.startsWith("C")) c.apply("click Gamemode");
            c.apply("click Continue");
            LoaderTest.await(c, "screen", "CharacterSkinScreen");
            c.apply("click Done");
            // Waits for the new row, whose label follows the row number's colon.
            LoaderTest.await(c, "screen", ": " + name + " |");
        }
        return c;
    }

    @Test
    void rosterCreatesSelectsRenamesAndDeletes() throws Exception {
        System.setProperty("parallel.nameService", "http://127.0.0.1:1");
        var c = roster(client("Alice"), "Bob", "Cleo");
        try {
            // The account is row 0 and characters follow in creation order; Bob, created first, is
            // the active one, and each row shows its gamemode sprite.
            has(c.apply("screen"), "row 0: Alice | Account", "Bob | Active | [parallel:gamemode/survival]", "Cleo | [parallel:gamemode/creative]");
            // A double-click makes the row active.
            c.apply("row 2 double");
            has(c.apply("screen"), "row 2 (selected): Cleo | Active");
            // Selecting a row and pressing Enter activates it too, shown as "Playing as Bob".
            c.apply("row 1");
            c.apply("key enter");
            has(c.apply("screen"), "Playing as Bob");
            c.apply("click Rename");
            c.apply("type Rob");
            c.apply("key enter");
            LoaderTest.await(c, "screen", "Rob | Active");
            c.apply("click Delete");
            // Delete asks for confirmation first; the second click deletes, and the account is
            // active again.
            has(c.apply("screen"), "\"Rob\" and all of its data will be permanently lost.");
            c.apply("click Delete");
            assertTrue(!LoaderTest.await(c, "screen", "Playing as Alice").contains("Rob"));
        } finally {
            c.apply("quit");
        }
    }

    @Test
    void nameScreenCleansChecksAndRefuses() throws Exception {
        var service = NameServiceStandIn.start(0, Set.of("bad"), Set.of());
        System.setProperty("parallel.nameService", "http://127.0.0.1:" + service.getAddress().getPort());
        var c = client("Alice");
        try {
            c.apply("click Characters");
            c.apply("click \"New Character\"");
            c.apply("type B!o");
            // "B!o" is cleaned to "Bo" as typed, which is too short, so Continue stays inactive.
            has(c.apply("screen"), "edit \"Character name\" = \"Bo\"", "At least 3 characters", "button \"Continue\" inactive");
            // Badger is refused by the running name service, while Jo Jo reaches the skin screen.
            c.apply("type Badger");
            c.apply("key enter");
            LoaderTest.await(c, "screen", "This name is not allowed");
            c.apply("type Jo Jo");
            c.apply("key enter");
            LoaderTest.await(c, "screen", "CharacterSkinScreen");
        } finally {
            c.apply("quit");
            service.stop(0);
        }
    }

    @Test
    void skinScreenTakesDroppedFiles() throws Exception {
        System.setProperty("parallel.nameService", "http://127.0.0.1:1");
        // A text file named as a PNG and a 64x32 PNG: the first is refused, the second is imported
        // and shown as 64x64.
        Path text = Files.writeString(dir.resolve("skin.png"), "not a picture"), png = dir.resolve("legacy.png");
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(64, 32, 2), "png", png.toFile());
        var c = roster(client("Alice"), "Bob");
        try {
            c.apply("click Skin");
            c.apply("drop " + text);
            has(c.apply("screen"), "The provided file is not a PNG.");
            c.apply("drop " + png);
            has(c.apply("screen"), "Imported legacy.png", "64x64");
            // The model button starts at Wide and one click switches it, so the row later shows a
            // mod texture id and slim.
            c.apply("click \"Model: Wide\"");
            c.apply("click Done");
            has(LoaderTest.await(c, "screen", "Bob | Active"), "parallel:textures/characters/", " slim");
        } finally {
            c.apply("quit");
        }
    }

    @Test
    void modMenuSettingsAreSaved() throws Exception {
        var c = client("Alice");
        try {
            c.apply("modmenu");
            // Sliding Backups to 0 shows OFF and clicking Characters turns that cycle off; Done
            // writes the backup limit to client.json and charactersEnabled to server.json.
            c.apply("slide Backups 0");
            c.apply("click Characters");
            has(c.apply("screen"), "slider \"Backups: OFF\"", "cycle \"Characters: OFF\"");
            c.apply("click Done");
            has(Files.readString(dir.resolve("config/parallel/client.json")), "\"backupLimit\": 0");
            has(Files.readString(dir.resolve("config/parallel/server.json")), "\"charactersEnabled\": false");
        } finally {
            c.apply("quit");
        }
    }

    @Test
    void eachAccountHasItsOwnCharacters() throws Exception {
        System.setProperty("parallel.nameService", "http://127.0.0.1:1");
        // Both clients share one game folder but run as different accounts, so Carol's roster
        // shows only her own account.
        var alice = roster(client("Alice"), "Bob");
        var carol = client("Carol");
        try {
            carol.apply("click Characters");
            String screen = carol.apply("screen");
            assertTrue(screen.contains("Carol | Active | Account") && !screen.contains("Bob"), screen);
        } finally {
            alice.apply("quit");
            carol.apply("quit");
        }
    }

    @Test
    void dollWearsTheLoadoutAndFollowsTheCursor() throws Exception {
        System.setProperty("parallel.nameService", "http://127.0.0.1:1");
        var c = roster(client("Alice"), "Bob");
        try {
            c.apply("world create W survival");
            // Retries give until the world is ready and the answer starts with Gave.
            for (int i = 0; i < 100 && !c.apply("give head diamond_helmet").startsWith("Gave"); i++) Thread.sleep(100);
            c.apply("give mainhand diamond_sword");
            // Saved and left so the roster's doll shows the loadout.
            c.apply("save");
            c.apply("leave");
            c.apply("click Characters");
            // The cursor moves from left to right and the head yaw must change; the pause gives
            // the head time to turn.
            c.apply("mouse 0 100");
            String left = LoaderTest.await(c, "screen", "armor: head minecraft:diamond_helmet");
            has(left, "right minecraft:diamond_sword");
            c.apply("mouse 420 100");
            Thread.sleep(600);
            String right = c.apply("screen");
            assertTrue(!turn(left, "head yaw").equals(turn(right, "head yaw")), right);
            // Dragging must turn the body.
            c.apply("drag 20");
            assertTrue(!turn(right, "body").equals(turn(c.apply("screen"), "body")));
        } finally {
            c.apply("quit");
        }
    }

    /**
     * Cuts a label and its first value from the dump, so "body 30 ..." gives "body 30"; the label
     * must be present.
     */
    private static String turn(String screen, String what) {
        int i = screen.indexOf(what + " ");
        return screen.substring(i, screen.indexOf(' ', i + what.length() + 1));
    }
}
