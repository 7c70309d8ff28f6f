// Stand-in for Minecraft (not served here): holds the entity renderers; rebuilt on resource reload.
package net.minecraft.client.renderer.entity;

import java.util.Map;
import net.minecraft.client.gui.Font;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.renderer.MapRenderer;
import net.minecraft.client.renderer.PlayerSkinRenderCache;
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
    private final BlockModelResolver blockModelResolver = new BlockModelResolver();
    private final MapRenderer mapRenderer = new MapRenderer();
    private final EquipmentAssetManager equipmentAssets = new EquipmentAssetManager();
    private final AtlasManager atlasManager = new AtlasManager();
    private final PlayerSkinRenderCache playerSkinRenderCache = new PlayerSkinRenderCache();
    private final PalettedTextureManager palettedTextures = new PalettedTextureManager();
    private Map<PlayerModelType, AvatarRenderer<?>> playerRenderers = Map.of();

    public EntityRenderDispatcher(Font font, ItemModelResolver itemModelResolver) {
        this.font = font;
        this.itemModelResolver = itemModelResolver;
    }

    public void onResourceManagerReload(ResourceManager resourceManager) {
        EntityModelSet entityModels = EntityModelSet.vanilla();
        EntityRendererProvider.Context context = new EntityRendererProvider.Context(this, blockModelResolver, itemModelResolver,
                mapRenderer, resourceManager, entityModels, equipmentAssets, atlasManager, font, playerSkinRenderCache, palettedTextures);
        playerRenderers = EntityRenderers.createAvatarRenderers(context);
    }

    public AvatarRenderer<?> getPlayerRenderer(PlayerModelType type) { return playerRenderers.get(type); }
}
