// Stand-in for Minecraft (not served here): a player entity, on either side; its names are what the mod's mixins change.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;

import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.server.players.NameAndId;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

import org.jspecify.annotations.Nullable;

public abstract class Player extends Entity {
    private final GameProfile gameProfile;

    protected Player(@Nullable Level level, GameProfile gameProfile) {
        this.gameProfile = gameProfile;
    }

    public GameProfile getGameProfile() { return gameProfile; }

    @Override
    public UUID getUUID() { return gameProfile.id(); }

    public NameAndId nameAndId() { return new NameAndId(gameProfile); }

    public Component getName() {
        return Component.literal(gameProfile.name());
    }

    /**
     * Only the plain name, where Minecraft's version also adds team formatting and hover and click
     * events.
     */
    public Component getDisplayName() {
        return Component.empty().append(getName());
    }

    public String getPlainTextName() { return gameProfile.name(); }
}
