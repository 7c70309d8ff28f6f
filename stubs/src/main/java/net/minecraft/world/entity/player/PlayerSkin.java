// Stand-in for Minecraft (not served here): a player's skin textures and model.
package net.minecraft.world.entity.player;

import net.minecraft.core.ClientAsset;
import org.jspecify.annotations.Nullable;

public record PlayerSkin(ClientAsset.Texture body, ClientAsset.@Nullable Texture cape, ClientAsset.@Nullable Texture elytra,
                         PlayerModelType model, boolean secure) {
    @Override public String toString() { return body.id() + " " + model.name().toLowerCase(java.util.Locale.ROOT); }
}
