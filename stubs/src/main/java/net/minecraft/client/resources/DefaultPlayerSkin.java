// Stand-in for Minecraft (not served here): the default skins, picked by the player's UUID.
package net.minecraft.client.resources;

import java.util.UUID;
import net.minecraft.core.ClientAsset;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.PlayerModelType;
import net.minecraft.world.entity.player.PlayerSkin;

public final class DefaultPlayerSkin {
    private static final String[] NAMES = {"alex", "ari", "efe", "kai", "makena", "noor", "steve", "sunny", "zuri"};

    public static PlayerSkin get(UUID id) {
        int i = Math.floorMod(id.hashCode(), 18);
        boolean slim = i < 9;
        Identifier body = Identifier.withDefaultNamespace("entity/player/" + (slim ? "slim/" : "wide/") + NAMES[i % 9]);
        return new PlayerSkin(new ClientAsset.ResourceTexture(body), null, null, slim ? PlayerModelType.SLIM : PlayerModelType.WIDE, true);
    }
}
