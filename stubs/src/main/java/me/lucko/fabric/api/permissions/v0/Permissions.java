// Stand-in for fabric-permissions-api (not served here): with no permission mod, every check gives its default.
package me.lucko.fabric.api.permissions.v0;

import java.util.concurrent.CompletableFuture;

import net.minecraft.server.players.NameAndId;
import net.minecraft.world.entity.Entity;

public final class Permissions {
    private Permissions() {}

    public static boolean check(Entity entity, String permission, boolean defaultValue) {
        return defaultValue;
    }

    public static CompletableFuture<Boolean> check(NameAndId player, String permission, boolean defaultValue) {
        return CompletableFuture.completedFuture(defaultValue);
    }
}
