/*
 * Mostly table-driven checks of static helpers, each case giving input and expected result
 * together; only the last test touches disk, pairing an ActiveCharacter file with a
 * CharacterStorage so that deletions and bad file contents show through get().
 */
package com.daltelio.parallel.character;

import static com.daltelio.parallel.character.CharacterGamemode.*;
import static com.daltelio.parallel.character.CharacterSwap.Winner.*;
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Optional;
import java.util.UUID;
import java.util.function.LongSupplier;
import net.minecraft.world.level.GameType;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Naming rules, world gamemodes, the swap decision and the remembered active character. */
class NamesSwapAndActiveTest {
    @TempDir Path dir;

    @Test
    void namesReportTheFirstProblemAndCleanUp() {
        // Only the first problem is reported: " a!" has both a bad character and a leading space
        // but yields INVALID_CHARACTERS; valid lengths run 3 to 16, so "ab" and "" are too short
        // and 17 letters too long.
        String[][] cases = {{"a!", "INVALID_CHARACTERS"}, {"Zoë", "INVALID_CHARACTERS"}, {" a!", "INVALID_CHARACTERS"},
                {" ab", "SPACING"}, {"Alex ", "SPACING"}, {"Al  ex", "SPACING"}, {"ab", "TOO_SHORT"}, {"", "TOO_SHORT"},
                {"a".repeat(17), "TOO_LONG"}, {"a b", null}, {"a".repeat(16), null}, {"Jo_9 Jo", null}};
        for (String[] c : cases)
            assertEquals(Optional.ofNullable(c[1]).map(CharacterNames.Problem::valueOf), CharacterNames.problem(c[0]), c[0]);
        assertEquals("parallel.characters.name.problem.too_short", CharacterNames.Problem.TOO_SHORT.translationKey());
        // Letters, digits, underscore and spaces survive; "!", "?", "é" and the tab are removed,
        // giving "Alex _9".
        assertEquals("Alex _9", CharacterNames.withoutDisallowedCharacters("Al!ex? _9é\t"));
        // The joined name comes first, then each word; a repeated part appears once and parts
        // under three characters are dropped, so "Jo Jo" gives only JoJo and "a b" gives nothing.
        assertEquals(List.of("TheSteve", "The", "Steve"), CharacterNames.usernamesToCheck("The Steve"));
        assertEquals(List.of("Steve"), CharacterNames.usernamesToCheck("Steve"));
        assertEquals(List.of("BobBob", "Bob"), CharacterNames.usernamesToCheck("Bob  Bob"));
        assertEquals(List.of("JoJo"), CharacterNames.usernamesToCheck("Jo Jo"));
        assertEquals(List.of(), CharacterNames.usernamesToCheck("a b"));
    }

    @Test
    void worldGamemodeAndWhoCanJoin() {
        // A true first argument gives HARDCORE whatever the game type; otherwise a creative game
        // type or a true third argument gives CREATIVE.
        assertEquals(HARDCORE, ofWorld(true, GameType.CREATIVE, true));
        assertEquals(CREATIVE, ofWorld(false, GameType.SURVIVAL, true));
        assertEquals(CREATIVE, ofWorld(false, GameType.CREATIVE, false));
        assertEquals(SURVIVAL, ofWorld(false, GameType.SURVIVAL, false));
        // canJoin holds only for identical gamemodes, checked over every pair.
        for (CharacterGamemode a : CharacterGamemode.values())
            for (CharacterGamemode b : CharacterGamemode.values()) assertEquals(a == b, a.canJoin(b), a + " " + b);
    }

    @Test
    void swapKeepsTheChangedCopyAndOnConflictTheLongerPlayed() {
        // Fails the test if play time is read, proving the plain cases are decided without it.
        LongSupplier unread = () -> fail("play time read without a conflict");
        // With the first argument null or equal to the second the client wins; when the third
        // matches the first only the client's side moved, when it matches the second only the
        // server's did.
        assertEquals(CLIENT, CharacterSwap.decide(null, 7, null, unread, unread));
        assertEquals(CLIENT, CharacterSwap.decide(7L, 7, null, unread, unread));
        assertEquals(CLIENT, CharacterSwap.decide(5L, 7, 5L, unread, unread));
        assertEquals(SERVER, CharacterSwap.decide(9L, 5, 5L, unread, unread));
        // Both sides moved (9 against 7, last sync 5 or none): the longer play time wins, first
        // supplier for the server and second for the client, and a tie goes to the server.
        assertEquals(CLIENT_CONFLICT, CharacterSwap.decide(9L, 7, 5L, () -> 10, () -> 20));
        assertEquals(SERVER_CONFLICT, CharacterSwap.decide(9L, 7, 5L, () -> 20, () -> 10));
        assertEquals(SERVER_CONFLICT, CharacterSwap.decide(9L, 7, 5L, () -> 10, () -> 10));
        assertEquals(CLIENT_CONFLICT, CharacterSwap.decide(9L, 7, null, () -> 1, () -> 2));
        assertTrue(SERVER_CONFLICT.server && SERVER_CONFLICT.conflict && !CLIENT_CONFLICT.server);
    }

    @Test
    void activeCharacterForgetsDeletedOnesAndUnreadableFiles() throws Exception {
        CharacterStorage storage = new CharacterStorage(dir.resolve("chars"));
        UUID id = storage.create("Alex", SURVIVAL, CharacterSkin.ACCOUNT, null).id();
        Path file = dir.resolve("chars/active");
        // set writes the file that a second ActiveCharacter on the same path reads back.
        new ActiveCharacter(file, storage).set(id);
        ActiveCharacter active = new ActiveCharacter(file, storage);
        assertEquals(Optional.of(id), active.get());
        storage.delete(id);
        // get consults the storage, so once the character is deleted the remembered id reads as
        // empty.
        assertEquals(Optional.empty(), active.get());
        UUID other = storage.create("Noor", CREATIVE, CharacterSkin.ACCOUNT, null).id();
        // A trailing newline after the id is accepted.
        Files.writeString(file, other + "\n");
        assertEquals(Optional.of(other), new ActiveCharacter(file, storage).get());
        // Text that is not a UUID reads as empty rather than throwing.
        Files.writeString(file, "not an id");
        assertEquals(Optional.empty(), new ActiveCharacter(file, storage).get());
        active.set(other);
        // clear deletes the file, so a new instance finds nothing.
        active.clear();
        assertFalse(Files.exists(file));
        assertEquals(Optional.empty(), new ActiveCharacter(file, storage).get());
    }
}
