/*
 * Each test starts one client on a temporary game folder with a given client.json, builds
 * characters through the screens, then opens worlds and reads the player's state by text commands.
 * Assertions cover what moves with the character between worlds, what stays with the world, where
 * stats, advancements and backups land, and when gamemode checks refuse a world or a join.
 */
package net.minecraft.client.gui.screens.worldselection;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.Function;
import java.util.stream.Stream;
import net.fabricmc.loader.impl.launch.GameLauncher;
import net.fabricmc.loader.impl.launch.LoaderTest;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Worlds in the client stand-in with its integrated server: character data, stats, advancements, backups and gamemode checks. */
class WorldsTest {
    @TempDir Path dir;
    /**
     * Kept so quit can stop the client after each test, even a failed one.
     */
    private Function<String, String> c;

    private Function<String, String> client(String config) throws Exception {
        // Aims name lookups at a loopback port where no test service runs.
        System.setProperty("parallel.nameService", "http://127.0.0.1:1");
        LoaderTest.installMod(dir);
        // The client config is written before launch so the client starts with it.
        Files.writeString(Files.createDirectories(dir.resolve("config/parallel")).resolve("client.json"), config);
        return c = GameLauncher.start("client", "--username", "Alice", "--uuid", "11111111-1111-1111-1111-111111111111",
                "--gameDir", dir.toString());
    }

    @AfterEach
    void quit() {
        if (c != null) c.apply("quit");
    }

    /**
     * Creates a character through the roster, where one Gamemode click makes it creative; waits
     * for the skin screen, then for the row marked Active.
     */
    private void character(String name, boolean creative) throws InterruptedException {
        c.apply("click Characters");
        c.apply("click \"New Character\"");
        c.apply("type " + name);
        if (creative) c.apply("click Gamemode");
        c.apply("click Continue");
        LoaderTest.await(c, "screen", "CharacterSkinScreen");
        c.apply("click Done");
        LoaderTest.await(c, "screen", name + " | Active");
        c.apply("click Back");
    }

    /**
     * Runs the command that opens a world, waits until the named player is in it, runs the extra
     * commands, then leaves.
     */
    private void play(String command, String who, String... then) throws InterruptedException {
        c.apply(command);
        LoaderTest.await(c, "player", "name: " + who);
        for (String line : then) c.apply(line);
        c.apply("leave");
    }

    @Test
    void characterCarriesItsDataAcrossWorldsAndTheAccountGetsItsOwnBack() throws Exception {
        client("{}");
        c.apply("world create Home survival");
        play("click \"Play without a character\"", "Alice", "give mainhand stone", "pos 1 2 3");
        character("Bob", false);
        // 100 experience points give level 7, which world B must show.
        play("world create A survival", "Bob", "give head leather_helmet {\"minecraft:dyed_color\":255}", "xp 100", "pos 10 20 30");
        c.apply("world create B survival");
        // In the new world B Bob keeps helmet and level but stands at 0.5 64 0.5, while reopening
        // A restores 10 20 30, so position stays with the world.
        LoaderTest.await(c, "player", "name: Bob", "level 7", "head: 1 minecraft:leather_helmet {minecraft:dyed_color=255}", "pos: 0.50 64.00 0.50");
        c.apply("leave");
        c.apply("world open A");
        LoaderTest.await(c, "player", "name: Bob", "pos: 10.00 20.00 30.00");
        c.apply("leave");
        c.apply("click Characters");
        // Row 0 is the account, so double-clicking it plays without a character and Home gives
        // Alice back her stone and spot with none of Bob's gear.
        c.apply("row 0 double");
        c.apply("click Back");
        c.apply("world open Home");
        String alice = LoaderTest.await(c, "player", "name: Alice", "pos: 1.00 2.00 3.00", "slot 0: 1 minecraft:stone");
        assertFalse(alice.contains("helmet") || alice.contains("level 7"), alice);
    }

    @Test
    void statsAdvancementsAndBackupsAreTheCharacters() throws Exception {
        client("{\"backupLimit\": 2}");
        character("Bob", false);
        // tick 100 runs the world long enough for play_time to reach three digits, which the regex
        // below requires.
        play("world create A survival", "Bob", "give head iron_helmet", "tick 100");
        // Four sessions in all against a limit of 2, so pruning has to act.
        for (int i = 0; i < 3; i++) play("world open A", "Bob");
        Path account = dir.resolve("characters/11111111-1111-1111-1111-111111111111");
        Path bob;
        try (Stream<Path> s = Files.list(account)) { bob = s.filter(Files::isDirectory).findFirst().orElseThrow(); }
        String stats = Files.readString(bob.resolve("stats.json"));
        assertTrue(stats.matches(".*\"minecraft:play_time\":[1-9]\\d{2,}.*"), stats);
        assertTrue(Files.readString(bob.resolve("advancements.json")).contains("minecraft:story/root"));
        // Stats go to the character folder, not to the world's per-player stats file.
        assertFalse(Files.exists(dir.resolve("saves/A/stats/11111111-1111-1111-1111-111111111111.json")));
        try (Stream<Path> backups = Files.list(bob.resolve("backups"))) { assertTrue(backups.count() == 2); }
    }

    @Test
    void creatingAndOpeningWorldsCheckTheCharacter() throws Exception {
        client("{}");
        character("Bob", false);
        // A survival character cannot create a creative world; the screen offers playing without a
        // character instead.
        assertTrue(c.apply("world create C creative").contains("World not opened"));
        LoaderTest.await(c, "screen", "Bob is a Survival character, but this will be a Creative world.", "Play without a character");
        play("click \"Play without a character\"", "Alice");
        c.apply("click Characters");
        // Row 1 is Bob, made active again before the open is refused.
        c.apply("row 1 double");
        assertTrue(c.apply("world open C").contains("World not opened"));
        LoaderTest.await(c, "screen", "Cannot join Creative worlds");
        c.apply("click Back");
        // Back leaves Bob active and no world open.
        LoaderTest.await(c, "screen", "Playing as Bob");
        assertTrue(c.apply("player").contains("No world is open"));
    }

    @Test
    void aJoinOfTheWrongCharacterIsRefused() throws Exception {
        Path server = Files.createDirectories(dir.resolve("config/parallel")).resolve("server.json");
        // With enforceGamemodes false the survival character may create and enter a creative
        // world.
        Files.writeString(server, "{\"enforceGamemodes\": false}");
        client("{}");
        character("Bob", false);
        play("world create C creative", "Bob");
        // Turning enforcement on while the world exists makes the next join refused, with a note
        // that no creative character exists.
        Files.writeString(server, "{\"enforceGamemodes\": true}");
        c.apply("world open C");
        LoaderTest.await(c, "screen", "Wrong character for this world", "You have no Creative characters yet.");
        c.apply("click \"Back to Title Screen\"");
        LoaderTest.await(c, "screen", "TitleScreen");
        c.apply("click Characters");
        LoaderTest.await(c, "screen", "CharactersScreen");
    }
}
