// Stand-in for Minecraft (not served here): the player renderer; here it submits what it was handed as text.
package net.minecraft.client.renderer.entity.player;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.Minecraft;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.layers.HumanoidArmorLayer;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import org.joml.Vector3f;

public class AvatarRenderer<T> {
    private final boolean slim;
    private final HumanoidModel model;
    private final HumanoidArmorLayer armorLayer = new HumanoidArmorLayer();

    public AvatarRenderer(EntityRendererProvider.Context context, boolean slim) {
        this.slim = slim;
        model = new HumanoidModel(context.bakeLayer(slim ? ModelLayers.PLAYER_SLIM : ModelLayers.PLAYER));
    }

    /**
     * Instead of drawing the model, skin and armor as Minecraft does, it submits three text lines:
     * the renderer and skin texture, the render state, and the worn armor.
     */
    public void submit(AvatarRenderState state, PoseStack poseStack, SubmitNodeCollector collector, CameraRenderState camera) {
        Minecraft mc = Minecraft.getInstance();
        Object texture = state.skin == null ? null : mc.getTextureManager().getTexture(state.skin.body().texturePath());
        Vector3f at = poseStack.origin();
        collector.submit((slim ? "slim" : "wide") + " player renderer, model " + model.root()
                + String.format(java.util.Locale.ROOT, ", origin %.1f,%.1f", at.x, at.y)
                + ", light " + mc.gameRenderer.lighting().current() + (texture != null ? ", skin image " + texture : ""));
        collector.submit(state.toString());
        collector.submit(armorLayer.submit(state));
    }
}
