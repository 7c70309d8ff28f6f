// Stand-in for Minecraft (not served here): makes an entity renderer from the shared context.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.gui.Font;
import net.minecraft.client.model.geom.*;
import net.minecraft.client.renderer.*;
import net.minecraft.client.renderer.block.BlockModelResolver;
import net.minecraft.client.renderer.item.ItemModelResolver;
import net.minecraft.client.resources.model.EquipmentAssetManager;
import net.minecraft.client.resources.model.sprite.AtlasManager;
import net.minecraft.client.resources.palette.PalettedTextureManager;
import net.minecraft.server.packs.resources.ResourceManager;

public interface EntityRendererProvider {
    final class Context {
        private final EntityModelSet modelSet;

        public Context(EntityRenderDispatcher entityRenderDispatcher, BlockModelResolver blockModelResolver,
                       ItemModelResolver itemModelResolver, MapRenderer mapRenderer, ResourceManager resourceManager,
                       EntityModelSet modelSet, EquipmentAssetManager equipmentAssets, AtlasManager atlasManager, Font font,
                       PlayerSkinRenderCache playerSkinRenderCache, PalettedTextureManager palettedTextures) {
            // This stub keeps only the model set and ignores every other argument, while the
            // game's context keeps them all for renderers to read.
            this.modelSet = modelSet;
        }

        public ModelPart bakeLayer(ModelLayerLocation layer) { return modelSet.bakeLayer(layer); }
    }
}
