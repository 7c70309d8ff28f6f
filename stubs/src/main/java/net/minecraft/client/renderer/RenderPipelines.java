// Stand-in for Minecraft (not served here): the named ways of drawing that the mod uses.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.pipeline.RenderPipeline;

public final class RenderPipelines {
    public static final RenderPipeline GUI_TEXTURED = new RenderPipeline("minecraft:pipeline/gui_textured");

    private RenderPipelines() {}
}
