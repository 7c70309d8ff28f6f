package com.daltelio.parallel.config;

import me.lucko.fabric.api.permissions.v0.Permissions;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.NameAndId;

/**
 * Permission nodes, checked through fabric-permissions-api. Without a
 * permission mod installed every check resolves to its default.
 */
public final class ParallelPermissions {
    /**
     * Using a character. Granted by default.
     */
    public static final String USE_CHARACTERS = "parallel.characters.use";

    /**
     * Not being held to a world's gamemode. Denied by default.
     */
    public static final String BYPASS_GAMEMODES = "parallel.gamemodes.bypass";

    /**
     * Seeing player usernames in place of a character's chosen name.
     */
    public static final String SEE_USERNAMES = "parallel.usernames.see";

    private ParallelPermissions() {}

    /**
     * Takes a {@link NameAndId} for callers that have no online player, and
     * waits for the result.
     */
    public static boolean canUseCharacters(NameAndId player) {
        // join blocks the calling thread until the permission provider completes the check.
        return Permissions.check(player, USE_CHARACTERS, true).join();
    }

    public static boolean bypassesGamemodes(ServerPlayer player) {
        // The online-player overload answers directly, without a future to wait on.
        return Permissions.check(player, BYPASS_GAMEMODES, false);
    }

    /**
     * The same check as {@link #bypassesGamemodes(ServerPlayer)} for callers
     * that only have a {@link NameAndId}; waits for the result.
     */
    public static boolean bypassesGamemodes(NameAndId player) {
        return Permissions.check(player, BYPASS_GAMEMODES, false).join();
    }

    /**
     * The default is operators, and only while
     * {@link ServerConfig#revealUsernamesToOperators} is on.
     */
    public static boolean seesUsernames(MinecraftServer server, ServerPlayer player) {
        // The config is read on each call, so a reload or save takes effect at once. The flag and
        // operator status only set the default; a permission mod can still grant or deny either
        // way.
        boolean byDefault = ServerConfig.get().revealUsernamesToOperators
            && server.getPlayerList().isOp(player.nameAndId());
        return Permissions.check(player, SEE_USERNAMES, byDefault);
    }
}
