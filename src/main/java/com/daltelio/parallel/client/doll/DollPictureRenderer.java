/*
 * Draws the character doll into an offscreen GUI texture instead of through the normal entity
 * drawing. extract runs during GUI state extraction: it falls back to vanilla entity drawing when
 * no doll renderer exists for the skin's model, and otherwise queues an immutable State holding
 * the pose, rectangle, scale and clip. Later renderToTexture takes that State, sets up UI entity
 * lighting, applies the translation and rotation to the pose stack, builds a camera, and submits
 * the renderer looked up from DollRenderers.
 */
package com.daltelio.parallel.client.doll;

import com.mojang.blaze3d.platform.Lighting;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.navigation.ScreenRectangle;
import net.minecraft.client.gui.render.pip.PictureInPictureRenderer;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.player.AvatarRenderer;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.client.renderer.state.gui.pip.PictureInPictureRenderState;
import net.minecraft.client.renderer.state.level.CameraRenderState;

import org.joml.Quaternionf;
import org.joml.Quaternionfc;
import org.joml.Vector3fc;
import org.jspecify.annotations.NonNull;
import org.jspecify.annotations.Nullable;

/**
 * Draws the character doll into a picture-in-picture texture through the
 * player renderers kept by {@link DollRenderers}.
 */
public class DollPictureRenderer extends PictureInPictureRenderer<DollPictureRenderer.State> {
    private static final int FULL_BRIGHT = 0xF000F0;

    /**
     * Queues the doll for drawing, or hands it to the vanilla entity drawing
     * when no renderer exists for the skin's model.
     */
    public static void extract(GuiGraphicsExtractor graphics, AvatarRenderState state, float scale,
                               Vector3fc translation, Quaternionfc rotation,
                               @Nullable Quaternionfc overrideCameraAngle, int x0, int y0, int x1, int y1) {
        // forModel also returns null before DollRenderers.rebuild has ever run, so the doll still
        // appears through vanilla drawing then.
        if (DollRenderers.forModel(state.skin.model()) == null) {
            graphics.entity(state, scale, translation, rotation, overrideCameraAngle, x0, y0, x1, y1);
            return;
        }
        // This mutates the caller's state object in place, so the light value persists on it for
        // later frames too.
        state.lightCoords = FULL_BRIGHT;
        // The scissor on top of the stack is captured now, so the queued bounds are clipped to the
        // area active at extraction time.
        graphics.guiRenderState.addPicturesInPictureState(
            new State(state, translation, rotation, overrideCameraAngle, x0, y0, x1, y1, scale,
                graphics.scissorStack.peek()));
    }

    @Override
    public @NonNull Class<State> getRenderStateClass() {
        return State.class;
    }

    @Override
    protected void renderToTexture(State doll, @NonNull PoseStack poseStack, @NonNull SubmitNodeCollector submitNodeCollector) {
        // Looked up again because rebuild can replace the renderer map between extract and
        // drawing; on null the texture is left without the doll.
        AvatarRenderer<?> renderer = DollRenderers.forModel(doll.renderState().skin.model());
        if (renderer == null) {
            return;
        }

        Minecraft.getInstance().gameRenderer.lighting()
            .setupFor(Lighting.Entry.ENTITY_IN_UI);

        // Translation comes first, so the rotation turns the doll about the translated origin.
        poseStack.translate(doll.translation().x(), doll.translation().y(), doll.translation().z());
        poseStack.rotate(doll.rotation());

        CameraRenderState camera = new CameraRenderState();
        // With an override, the camera orientation is the angle's conjugate turned half a turn
        // around Y; without one the camera keeps its default orientation.
        if (doll.overrideCameraAngle() != null) {
            camera.orientation = doll.overrideCameraAngle()
                .conjugate(new Quaternionf())
                .rotateY((float) Math.PI);
        }

        renderer.submit(doll.renderState(), poseStack, submitNodeCollector, camera);
    }

    @Override
    protected float getTranslateY(int height, int guiScale) {
        // Centres the origin vertically: a 100-pixel-high texture gives 50.
        return height / 2f;
    }

    @Override
    protected @NonNull String getTextureLabel() {
        return "parallel doll";
    }

    public record State(AvatarRenderState renderState, Vector3fc translation,
                        Quaternionfc rotation, @Nullable Quaternionfc overrideCameraAngle,
                        int x0, int y0, int x1, int y1, float scale,
                        @Nullable ScreenRectangle scissorArea,
                        @Nullable ScreenRectangle bounds)
        implements PictureInPictureRenderState {
        /**
         * Derives the bounds from the rectangle and the captured scissor area.
         */
        State(AvatarRenderState renderState, Vector3fc translation, Quaternionfc rotation,
              @Nullable Quaternionfc overrideCameraAngle, int x0, int y0, int x1, int y1,
              float scale, @Nullable ScreenRectangle scissorArea) {
            this(renderState, translation, rotation, overrideCameraAngle, x0, y0, x1, y1, scale, scissorArea,
                PictureInPictureRenderState.getBounds(x0, y0, x1, y1, scissorArea));
        }
    }
}
