/*
 * Exposes SkinTextureDownloader's private static processLegacySkin as a callable static method.
 * Mixin replaces the body at runtime, so the AssertionError is reached only if the invoker was not
 * applied.
 */
package com.daltelio.parallel.mixin.client;

import com.mojang.blaze3d.platform.NativeImage;

import net.minecraft.client.renderer.texture.SkinTextureDownloader;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(SkinTextureDownloader.class)
public interface SkinTextureDownloaderAccessor {
    @Invoker("processLegacySkin")
    static NativeImage parallel$processLegacySkin(NativeImage image, String url) {
        throw new AssertionError();
    }
}
