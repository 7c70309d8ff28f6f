// Stand-in for Minecraft (not served here): holds the entity renderers; rebuilt on resource reload.
package net.minecraft.client.renderer.entity;

import java.util.Map;
import net.minecraft.client.gui.Font;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.renderer.*;
import net.minecraft.client.renderer.block.BlockModelResolver;
import net.minecraft.client.renderer.entity.player.AvatarRenderer;
import net.minecraft.client.renderer.item.ItemModelResolver;
import net.minecraft.client.resources.model.EquipmentAssetManager;
import net.minecraft.client.resources.model.sprite.AtlasManager;
import net.minecraft.client.resources.palette.PalettedTextureManager;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.entity.player.PlayerModelType;

public class EntityRenderDispatcher {
    private final Font font;
    private final ItemModelResolver itemModelResolver;
    private Map<PlayerModelType, AvatarRenderer<?>> playerRenderers = Map.of();

    public EntityRenderDispatcher(Font font, ItemModelResolver itemModelResolver) {
        this.font = font;
        this.itemModelResolver = itemModelResolver;
    }

    public void onResourceManagerReload(ResourceManager resourceManager) {
        EntityModelSet entityModels = EntityModelSet.vanilla();
        // The game's dispatcher passes the resolvers, map renderer, equipment assets, atlases and
        // skin cache it already holds, while this stub makes new ones on each reload and builds
        // only the player renderers.
        EntityRendererProvider.Context context = new EntityRendererProvider.Context(this, new BlockModelResolver(), itemModelResolver,
                new MapRenderer(), resourceManager, entityModels, new EquipmentAssetManager(), new AtlasManager(), font,
                new PlayerSkinRenderCache(), new PalettedTextureManager());
        playerRenderers = EntityRenderers.createAvatarRenderers(context);
    }
}
