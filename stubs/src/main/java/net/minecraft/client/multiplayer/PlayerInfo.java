// Stand-in for Minecraft (not served here): a player list entry; its skin is what the mod's PlayerInfoMixin changes.
package net.minecraft.client.multiplayer;

import com.mojang.authlib.GameProfile;

import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.player.PlayerSkin;

public class PlayerInfo {
    private final GameProfile profile;
    private final Supplier<PlayerSkin> skinLookup;

    public PlayerInfo(GameProfile profile) {
        this.profile = profile;
        this.skinLookup = Minecraft.getInstance().getSkinManager().createLookup(profile, false);
    }

    public GameProfile getProfile() {
        return profile;
    }

    public PlayerSkin getSkin() {
        return skinLookup.get();
    }
}
