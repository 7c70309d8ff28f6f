// Stand-in for Minecraft (not served here): looks up players' skins; offline here, so each gets its default skin.
package net.minecraft.client.resources;

import com.mojang.authlib.GameProfile;
import java.util.function.Supplier;
import net.minecraft.world.entity.player.PlayerSkin;

public class SkinManager {
    public Supplier<PlayerSkin> createLookup(GameProfile profile, boolean requireSecure) {
        PlayerSkin skin = DefaultPlayerSkin.get(profile.id());
        return () -> skin;
    }
}
