// Stand-in for Minecraft (not served here): builds the entity renderers.
package net.minecraft.client.renderer.entity;

import java.util.Map;
import net.minecraft.client.renderer.entity.player.AvatarRenderer;
import net.minecraft.world.entity.player.PlayerModelType;

public final class EntityRenderers {
    public static Map<PlayerModelType, AvatarRenderer<?>> createAvatarRenderers(EntityRendererProvider.Context context) {
        return Map.of(PlayerModelType.WIDE, new AvatarRenderer<>(context, false), PlayerModelType.SLIM, new AvatarRenderer<>(context, true));
    }
}
