/*
 * Runs while the entity render dispatcher rebuilds its renderer context during a resource reload.
 * It first hands DollRenderers a factory that builds a separate context from any given model set
 * and turns it into avatar renderers. It then builds and returns the vanilla context from the
 * unchanged arguments. Doll renderers are therefore rebuilt on each reload before vanilla
 * renderers are created from the returned context.
 */
package com.daltelio.parallel.mixin.client;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.daltelio.parallel.client.doll.DollRenderers;

import net.minecraft.client.gui.Font;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.renderer.MapRenderer;
import net.minecraft.client.renderer.PlayerSkinRenderCache;
import net.minecraft.client.renderer.block.BlockModelResolver;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.item.ItemModelResolver;
import net.minecraft.client.resources.model.EquipmentAssetManager;
import net.minecraft.client.resources.model.sprite.AtlasManager;
import net.minecraft.client.resources.palette.PalettedTextureManager;
import net.minecraft.server.packs.resources.ResourceManager;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

@Mixin(EntityRenderDispatcher.class)
public abstract class EntityRenderDispatcherMixin {
    @WrapOperation(method = "onResourceManagerReload", at = @At(value = "NEW",
            target = "net/minecraft/client/renderer/entity/EntityRendererProvider$Context"))
    private EntityRendererProvider.Context parallel$buildDollRenderers(EntityRenderDispatcher entityRenderDispatcher,
            BlockModelResolver blockModelResolver, ItemModelResolver itemModelResolver,
            MapRenderer mapRenderer, ResourceManager resourceManager, EntityModelSet modelSet,
            EquipmentAssetManager equipmentAssets, AtlasManager atlasManager, Font font,
            PlayerSkinRenderCache playerSkinRenderCache, PalettedTextureManager palettedTextures,
            Operation<EntityRendererProvider.Context> original) {
        // The factory reuses every reload dependency except the model set, which is whatever
        // DollRenderers.rebuild passes as vanillaModels. Each call of the factory constructs a
        // fresh Context rather than sharing the one returned below.
        DollRenderers.rebuild(vanillaModels -> DollRenderers.avatarRenderers(
                original.call(entityRenderDispatcher, blockModelResolver, itemModelResolver, mapRenderer,
                        resourceManager, vanillaModels, equipmentAssets, atlasManager, font,
                        playerSkinRenderCache, palettedTextures)));
        // The vanilla context is still built with the original modelSet, so ordinary entity
        // rendering does not depend on the doll models.
        return original.call(entityRenderDispatcher, blockModelResolver, itemModelResolver, mapRenderer,
                resourceManager, modelSet, equipmentAssets, atlasManager, font,
                playerSkinRenderCache, palettedTextures);
    }
}
