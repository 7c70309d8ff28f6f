/*
 * Produces the mod's English translation table during data generation.
 * ParallelPlayersDataGenerator hands this class's constructor to a pack, and Fabric then calls
 * generateTranslations, which records each key with its English text for the generated language
 * file. Keys are grouped by a parallel.<area> prefix: the character list, name checks, skins,
 * gamemodes, new-world prompts, settings and join messages. Texts containing %s are format
 * strings, so the code that shows them must pass arguments in the order the placeholders expect.
 */
package com.daltelio.parallel.client;

import java.util.concurrent.CompletableFuture;

import net.fabricmc.fabric.api.datagen.v1.FabricPackOutput;
import net.fabricmc.fabric.api.datagen.v1.provider.FabricLanguageProvider;
import net.minecraft.core.HolderLookup;

import org.jspecify.annotations.NonNull;

/**
 * This class generates translation files for the mod.
 */
public class ParallelPlayersLangProvider extends FabricLanguageProvider {
    /**
     * The parameter list matches the factory shape that pack.addProvider accepts as
     * ParallelPlayersLangProvider::new, so changing it breaks that registration. Both values go
     * straight to the superclass.
     */
    public ParallelPlayersLangProvider(FabricPackOutput dataOutput, CompletableFuture<HolderLookup.Provider> registryLookup) {
        super(dataOutput, registryLookup);
    }

    /**
     * Fills the table with one translationBuilder.add call per key. The registry lookup is unused,
     * since every text here is a fixed string. A key must match the one the screens and messages
     * request exactly, or the game shows the raw key instead of the text.
     */
    @Override
    public void generateTranslations(HolderLookup.@NonNull Provider registryLookup, TranslationBuilder translationBuilder) {
        // Character list screen texts. The part after parallel names the screen or feature that
        // uses each text.
        translationBuilder.add("parallel.characters.title", "Characters");
        translationBuilder.add("parallel.characters.button", "Manage your characters");
        translationBuilder.add("parallel.characters.select", "Select");
        translationBuilder.add("parallel.characters.new", "New Character");
        translationBuilder.add("parallel.characters.rename", "Rename");
        translationBuilder.add("parallel.characters.delete", "Delete");
        translationBuilder.add("parallel.characters.skin", "Skin");
        translationBuilder.add("parallel.characters.active", "Active");
        translationBuilder.add("parallel.characters.last_played", "Last played: %s");
        // The whole text is the argument, so the caller builds the complete playtime string
        // itself. The short variant below covers play of under a minute.
        translationBuilder.add("parallel.characters.playtime", "%s");
        translationBuilder.add("parallel.characters.playtime.short", "Less than a minute");
        translationBuilder.add("parallel.characters.empty", "No characters yet, create one to get started!");
        translationBuilder.add("parallel.characters.playing_as", "Playing as %s");
        translationBuilder.add("parallel.characters.account", "Account");
        translationBuilder.add("parallel.characters.delete.title", "Are you sure you want to delete this character?");
        // The escaped quotes print around the name: an argument of Alex gives "Alex" and all of
        // its data will be permanently lost.
        translationBuilder.add("parallel.characters.delete.message", "\"%s\" and all of its data will be permanently lost.");
        translationBuilder.add("parallel.characters.name", "Character name");
        translationBuilder.add("parallel.characters.name.new", "Create a new Character");
        translationBuilder.add("parallel.characters.name.rename", "Rename Character");
        // Shown when a name fails a format rule. The suffix after problem names the rule that
        // failed.
        translationBuilder.add("parallel.characters.name.problem.invalid_characters", "Only letters, numbers, _ and spaces");
        translationBuilder.add("parallel.characters.name.problem.spacing", "No spaces at the ends or two in a row");
        // The plain %s takes the first format argument, so the minimum length has to be passed
        // first.
        translationBuilder.add("parallel.characters.name.problem.too_short", "At least %s characters");
        // %2$s takes the second format argument. If both length messages get the same pair, for
        // example 3 and 16, this one shows 16 while too_short shows 3.
        translationBuilder.add("parallel.characters.name.problem.too_long", "At most %2$s characters");
        // Texts for the pending and rejected states of the name availability check.
        translationBuilder.add("parallel.characters.name.checking", "Checking the name...");
        translationBuilder.add("parallel.characters.name.not_allowed", "This name is not allowed");
        translationBuilder.add("parallel.skin.title", "Skin for %s");
        translationBuilder.add("parallel.skin.import", "Import Skin");
        translationBuilder.add("parallel.skin.account", "Account Skin");
        translationBuilder.add("parallel.skin.model", "Model: %s");
        translationBuilder.add("parallel.skin.model.wide", "Wide");
        translationBuilder.add("parallel.skin.model.slim", "Slim");
        translationBuilder.add("parallel.skin.imported", "Imported %s");
        translationBuilder.add("parallel.skin.using_account", "Using your account's skin. Pick a default skin or import a 64x64 PNG.");
        // Import errors, one for each way a picked skin file can be turned away.
        translationBuilder.add("parallel.skin.error.too_large", "Skins can be at most 24 KB.");
        translationBuilder.add("parallel.skin.error.not_png", "The provided file is not a PNG.");
        translationBuilder.add("parallel.skin.error.wrong_size", "Skins must be 64x64 or 64x32 pixels.");
        translationBuilder.add("parallel.skin.error.read", "Could not read the provided file.");
        translationBuilder.add("parallel.gamemode.label", "Gamemode");
        translationBuilder.add("parallel.gamemode.survival", "Survival");
        translationBuilder.add("parallel.gamemode.creative", "Creative");
        translationBuilder.add("parallel.gamemode.hardcore", "Hardcore");
        // Each description states which worlds a character of that gamemode may join.
        translationBuilder.add("parallel.gamemode.survival.description", "Can only join survival worlds with cheats disabled.");
        translationBuilder.add("parallel.gamemode.creative.description", "Can only join worlds that are Creative or have cheats enabled.");
        translationBuilder.add("parallel.gamemode.hardcore.description", "Can only join hardcore worlds.");
        translationBuilder.add("parallel.gamemode.locked", "Gamemodes cannot be changed after the character is created.");
        translationBuilder.add("parallel.gamemode.blocked.title", "Wrong character for this world");
        // The three %s are filled in order: the character's name, its gamemode, then the world's
        // gamemode. Passing Alex, Creative and Survival reads "Alex is a Creative character, but
        // this is a Survival world."
        translationBuilder.add("parallel.gamemode.blocked.message", "%s is a %s character, but this is a %s world.");
        translationBuilder.add("parallel.gamemode.blocked.suggest", "Characters that can join: %s");
        // The single %s is the gamemode the world needs, as in the two keys around it.
        translationBuilder.add("parallel.gamemode.blocked.server", "Choose a %s character in the Characters menu, or switch to your account, then join again.");
        translationBuilder.add("parallel.gamemode.blocked.none", "You have no %s characters yet. Create one in the Characters menu, or switch to your account.");
        translationBuilder.add("parallel.characters.choose_for_world", "Choose a %s character to enter this world");
        translationBuilder.add("parallel.characters.cannot_join", "Cannot join %s worlds");
        translationBuilder.add("parallel.characters.join_cancelled", "No valid character was selected to join with");
        translationBuilder.add("parallel.newworld.title", "Create a character for this world?");
        translationBuilder.add("parallel.newworld.message", "You are not playing as a character. This will be a %s world.");
        // Same argument order as the blocked message: the character's name, its gamemode, then the
        // gamemode the new world will have.
        translationBuilder.add("parallel.newworld.mismatch", "%s is a %s character, but this will be a %s world.");
        translationBuilder.add("parallel.newworld.create", "Create a %s character");
        translationBuilder.add("parallel.newworld.without", "Play without a character");
        translationBuilder.add("parallel.settings.title", "Parallel Players Settings");
        translationBuilder.add("parallel.settings.section.display", "Display");
        translationBuilder.add("parallel.settings.doll_follows_cursor", "Doll Follows Cursor");
        translationBuilder.add("parallel.settings.doll_follows_cursor.tooltip", "The paper doll on the character screens turns to look at the cursor.");
        translationBuilder.add("parallel.settings.doll_shows_armor", "Doll Armor");
        translationBuilder.add("parallel.settings.doll_shows_armor.tooltip", "The paper doll wears the character's armor and anything else on its head.");
        translationBuilder.add("parallel.settings.doll_shows_items", "Doll Items");
        translationBuilder.add("parallel.settings.doll_shows_items.tooltip", "The paper doll holds equipped items in the character's hands.");
        translationBuilder.add("parallel.settings.section.characters", "Characters");
        translationBuilder.add("parallel.settings.backup_limit", "Backups");
        // The tooltip describes the limit as a count of copies kept per character, with the oldest
        // ones removed first once it is lowered.
        translationBuilder.add("parallel.settings.backup_limit.tooltip", "How many earlier copies of each character's data to keep, one made each time it enters a world. Lowering this deletes the oldest copies the next time a character is played.");
        translationBuilder.add("parallel.settings.backup_timing", "Back Up");
        translationBuilder.add("parallel.settings.backup_timing.enter_world", "Entering a World");
        translationBuilder.add("parallel.settings.backup_timing.enter_world.tooltip", "Each time a character enters a world.");
        translationBuilder.add("parallel.settings.backup_timing.world_save", "Every Save");
        // Tooltips for the backup timing choices, one per option key above each.
        translationBuilder.add("parallel.settings.backup_timing.world_save.tooltip", "Before every save, autosaves included. Gives the most restore points, but fills up the limit fastest.");
        translationBuilder.add("parallel.settings.backup_timing.game_launch", "Once per Launch");
        translationBuilder.add("parallel.settings.backup_timing.game_launch.tooltip", "The first time each character enters a world after starting the game.");
        translationBuilder.add("parallel.settings.leave_wait", "Wait When Leaving");
        translationBuilder.add("parallel.settings.leave_wait.tooltip", "When leaving a server or quitting the game while playing a character there, how long to wait for the server to send the character's last save before going anyway.");
        translationBuilder.add("parallel.settings.section.worlds", "Worlds");
        translationBuilder.add("parallel.settings.section.worlds.note", "Applies to your singleplayer worlds and LAN games you host.");
        translationBuilder.add("parallel.settings.characters_enabled", "Characters");
        translationBuilder.add("parallel.settings.characters_enabled.tooltip", "When off, every world uses its own player data, as it would in vanilla.");
        translationBuilder.add("parallel.settings.enforce_gamemodes", "Gamemode Rules");
        translationBuilder.add("parallel.settings.enforce_gamemodes.tooltip", "Characters can only enter worlds of their own gamemode: survival, creative or hardcore.");
        translationBuilder.add("parallel.settings.sync_interval", "Sync Interval");
        // The tooltip refers to Saves Only by the label on the next key, so renaming one means
        // updating the other.
        translationBuilder.add("parallel.settings.sync_interval.tooltip", "How often the characters of players who joined from another client are saved and sent back to their game, so a crash or lost connection costs at most this much play. Saves Only sends them when the game saves and when they leave.");
        translationBuilder.add("parallel.settings.sync_interval.off", "Saves Only");
        translationBuilder.add("parallel.settings.reveal_usernames", "Usernames for Ops");
        translationBuilder.add("parallel.settings.reveal_usernames.tooltip", "Operators see the username of players on characters next to the character's name, above their head and in the tab list.");
        // The first s is the conversion and the trailing s is literal, so an argument of 5 shows
        // as 5s.
        translationBuilder.add("parallel.settings.seconds", "%ss");
        translationBuilder.add("parallel.leaving.saving", "Saving your character...");
        // The first %s is the player who joined and the second is the character they play as.
        translationBuilder.add("parallel.join.as", "%s has joined the game as %s");
        // A bare %s passes the username through unchanged while still making it a translatable
        // text.
        translationBuilder.add("parallel.nickname.username", "%s");
    }
}
