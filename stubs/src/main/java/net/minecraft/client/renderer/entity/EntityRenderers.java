// Stand-in for Minecraft (not served here): builds the entity renderers.
package net.minecraft.client.renderer.entity;

import java.util.EnumMap;
import java.util.Map;
import net.minecraft.client.renderer.entity.player.AvatarRenderer;
import net.minecraft.world.entity.player.PlayerModelType;

public final class EntityRenderers {
    /** A player renderer for each model type. */
    public static Map<PlayerModelType, AvatarRenderer<?>> createAvatarRenderers(EntityRendererProvider.Context context) {
        Map<PlayerModelType, AvatarRenderer<?>> out = new EnumMap<>(PlayerModelType.class);
        for (PlayerModelType type : PlayerModelType.values()) out.put(type, new AvatarRenderer<>(context, type == PlayerModelType.SLIM));
        return out;
    }

    private EntityRenderers() {}
}
