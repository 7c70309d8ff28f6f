package com.daltelio.parallel.character;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.regex.Pattern;

/**
 * How a character can be named.
 */
public final class CharacterNames {

    public static final int MIN_LENGTH = 3;
    public static final int MAX_LENGTH = 16;

    // Letters, digits, underscores and spaces.
    private static final Pattern ALLOWED_CHARACTERS = Pattern.compile("[A-Za-z0-9_ ]*");

    private static final Pattern DISALLOWED_CHARACTER = Pattern.compile("[^A-Za-z0-9_ ]");

    public enum Problem {
        INVALID_CHARACTERS, SPACING, TOO_SHORT, TOO_LONG;

        public String translationKey() {
            return "parallel.characters.name.problem." + name().toLowerCase(Locale.ROOT);
        }
    }

    private CharacterNames() {
    }

    /** The reason why name can't be used, or empty if it can. */
    public static Optional<Problem> problem(String name) {
        // Checks run in this order and only the first problem is reported, e.g. "a!" gives
        // INVALID_CHARACTERS, not TOO_SHORT.
        if (!ALLOWED_CHARACTERS.matcher(name).matches()) {
            return Optional.of(Problem.INVALID_CHARACTERS);
        }
        // Covers leading, trailing and doubled spaces, e.g. " Alex" or "Al  ex".
        if (name.startsWith(" ") || name.endsWith(" ") || name.contains("  ")) {
            return Optional.of(Problem.SPACING);
        }
        // Length counts spaces, so "a b" has length 3 and passes.
        if (name.length() < MIN_LENGTH) {
            return Optional.of(Problem.TOO_SHORT);
        }
        if (name.length() > MAX_LENGTH) {
            return Optional.of(Problem.TOO_LONG);
        }
        return Optional.empty();
    }

    /** The text with every disallowed character removed. */
    public static String withoutDisallowedCharacters(String text) {
        // For example, "Al!ex?" becomes "Alex".
        return DISALLOWED_CHARACTER.matcher(text).replaceAll("");
    }

    /**
     * Names a character should be checked against existing accounts: the whole
     * name without spaces, and each full part of it that is long enough to be a
     * username of its own. This catches usernames hidden behind extra spaces.
     */
    public static List<String> usernamesToCheck(String name) {
        // Example: "The Steve" gives ["TheSteve", "The", "Steve"], and "Steve" gives just
        // ["Steve"] because duplicates are skipped.
        List<String> usernames = new ArrayList<>();
        String joined = name.replace(" ", "");
        if (joined.length() >= MIN_LENGTH) {
            usernames.add(joined);
        }
        for (String word : name.split(" ")) {
            // Empty pieces from repeated spaces and pieces shorter than MIN_LENGTH are skipped.
            if (word.length() >= MIN_LENGTH && !usernames.contains(word)) {
                usernames.add(word);
            }
        }
        return usernames;
    }
}
