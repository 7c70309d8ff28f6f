package com.daltelio.parallel.client.screen;

import com.daltelio.parallel.character.CharacterLoadout;
import com.daltelio.parallel.client.config.ClientConfig;
import com.daltelio.parallel.client.doll.DollPictureRenderer;

import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.ComponentPath;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.gui.navigation.FocusNavigationEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.renderer.entity.layers.HumanoidArmorLayer;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.client.renderer.item.ItemStackRenderState;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.player.PlayerModelPart;
import net.minecraft.world.entity.player.PlayerSkin;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ResolvableProfile;
import net.minecraft.world.level.block.AbstractSkullBlock;

import org.joml.Quaternionf;
import org.joml.Vector3f;
import org.jspecify.annotations.NonNull;
import org.jspecify.annotations.Nullable;

/**
 * A player doll that can be dragged to turn and looks toward the cursor.
 * <p>
 * It wears a character's saved loadout: the armor and held items come from a
 * {@link CharacterLoadout} set by the screen rather than from a live player,
 * while the skin layer toggles come from the local player's options.
 */
public class CharacterDollWidget extends AbstractWidget {
    private static final float ROTATION_SENSITIVITY = 2.5f;

    private static final float PLAYER_HEIGHT = 1.8f;
    private static final float VIEW_HEIGHT_BLOCKS = PLAYER_HEIGHT + 0.4f;
    /**
     * Visible width of the doll's view, in blocks.
     */
    private static final float VIEW_WIDTH_BLOCKS = 1.5f;
    /**
     * How far the cursor is imagined from the doll when working out where it
     * points; the larger, the gentler the turn.
     */
    private static final float LOOK_DISTANCE = 40f;

    private static final float MAX_HEAD_TURN = 60f;

    /**
     * How quickly the head eases toward where it is pointed.
     */
    private static final float HEAD_TURN_SPEED = 12f;

    /**
     * How far up the doll starts when it lands, in blocks.
     */
    private static final float LANDING_DROP = 0.25f;

    /**
     * How long the fall from the raised start to resting takes.
     */
    private static final float LANDING_FALL_SECONDS = 0.2f;

    /**
     * How high the doll bobs after landing, in blocks.
     */
    private static final float LANDING_BOUNCE = 0.04f;

    /**
     * How long that bounce takes, up and back down.
     */
    private static final float LANDING_BOUNCE_SECONDS = 0.12f;

    private final Minecraft minecraft;
    private Supplier<PlayerSkin> skin;
    private final AvatarRenderState state;

    private float rotationY = 30.0f;

    private CharacterLoadout loadout = CharacterLoadout.EMPTY;

    /*
     * What the doll is currently dressed with, as read off the config by
     * dress(). Compared against the config each frame so a flipped toggle
     * redresses the doll.
     */
    private boolean dressedWithArmor;
    private boolean dressedWithItems;

    private final long startNanos;

    /**
     * Where the head is pointed, eased toward the target each frame.
     */
    private float headYaw;
    private float lookPitch;
    private long lastFrameNanos;

    /**
     * When the landing started, or 0 when none is playing.
     */
    private long landingStartNanos;

    public CharacterDollWidget(int width, int height, Minecraft minecraft, Supplier<PlayerSkin> skin) {
        super(0, 0, width, height, CommonComponents.EMPTY);
        this.minecraft = minecraft;
        this.skin = skin;
        this.state = new AvatarRenderState();
        this.startNanos = System.nanoTime();

        state.entityType = EntityTypes.PLAYER;
        state.boundingBoxWidth = 0.6f;
        state.boundingBoxHeight = PLAYER_HEIGHT;
        state.eyeHeight = 1.62f;

        dress();
    }

    /**
     * Changes where the doll's skin comes from.
     */
    public void setSkin(Supplier<PlayerSkin> skin) {
        this.skin = skin;
    }

    public void setLoadout(CharacterLoadout loadout) {
        this.loadout = loadout;
        dress();
    }

    /**
     * Starts the landing: the doll drops from a little above its resting place
     * and bounces once.
     */
    public void playLanding() {
        landingStartNanos = System.nanoTime();
    }

    /**
     * The doll's lift above its resting place at this instant: the fall, then
     * the bounce, then nothing once the landing is over.
     */
    private float landingLift(long now) {
        if (landingStartNanos == 0L) {
            return 0f;
        }

        float t = (now - landingStartNanos) / 1_000_000_000f;
        if (t < LANDING_FALL_SECONDS) {
            float phase = t / LANDING_FALL_SECONDS;
            // The fall eases in quadratically. At 0.1 s the lift is 0.25 × 0.75 = 0.1875 blocks,
            // and it reaches 0 at 0.2 s.
            return LANDING_DROP * (1f - phase * phase);
        }

        t -= LANDING_FALL_SECONDS;
        if (t < LANDING_BOUNCE_SECONDS) {
            float phase = t / LANDING_BOUNCE_SECONDS;
            // 4p(1 - p) is 0 at both ends and peaks at 0.04 blocks halfway, 0.06 s in. The curve
            // therefore meets the fall without a jump.
            return LANDING_BOUNCE * 4f * phase * (1f - phase);
        }

        // Clearing the start makes later frames return at the first check.
        landingStartNanos = 0L;
        return 0f;
    }

    /**
     * Puts the loadout on the model, leaving out armor or held items as the
     * config says, and resolves the item models once here.
     */
    private void dress() {
        ClientConfig config = ClientConfig.get();
        // Recorded before wornLoadout, which strips armor and items by these flags.
        dressedWithArmor = config.dollShowsArmor;
        dressedWithItems = config.dollShowsItems;

        CharacterLoadout worn = wornLoadout();

        state.headEquipment = renderableArmor(worn.head(), EquipmentSlot.HEAD);
        state.chestEquipment = renderableArmor(worn.chest(), EquipmentSlot.CHEST);
        state.legsEquipment = renderableArmor(worn.legs(), EquipmentSlot.LEGS);
        state.feetEquipment = renderableArmor(worn.feet(), EquipmentSlot.FEET);

        // Cleared on every dress, so a head item from an earlier loadout does not linger.
        state.headItem.clear();
        state.wornHeadType = null;
        state.wornHeadProfile = null;

        ItemStack head = worn.head();
        // A skull on the head is drawn as a worn head with its profile. Any other head item is
        // drawn as an item only when armor drawing rejected it.
        if (head.getItem() instanceof BlockItem blockItem
            && blockItem.getBlock() instanceof AbstractSkullBlock skull) {
            state.wornHeadType = skull.getType();
            state.wornHeadProfile = head.get(DataComponents.PROFILE);
        } else if (!head.isEmpty() && state.headEquipment.isEmpty()) {
            minecraft.getItemModelResolver()
                .updateForTopItem(state.headItem, head, ItemDisplayContext.HEAD, null, null, 0);
        }

        HumanoidArm mainArm = minecraft.options.mainHand().get();
        state.mainArm = mainArm;

        // The loadout stores main and off hand. The player's handedness option decides which arm
        // each goes in.
        setHand(HumanoidArm.RIGHT, mainArm == HumanoidArm.RIGHT ? worn.mainHand() : worn.offHand());
        setHand(HumanoidArm.LEFT, mainArm == HumanoidArm.LEFT ? worn.mainHand() : worn.offHand());
    }

    private @NonNull CharacterLoadout wornLoadout() {
        return new CharacterLoadout(
            dressedWithArmor ? loadout.head() : ItemStack.EMPTY,
            dressedWithArmor ? loadout.chest() : ItemStack.EMPTY,
            dressedWithArmor ? loadout.legs() : ItemStack.EMPTY,
            dressedWithArmor ? loadout.feet() : ItemStack.EMPTY,
            dressedWithItems ? loadout.mainHand() : ItemStack.EMPTY,
            dressedWithItems ? loadout.offHand() : ItemStack.EMPTY);
    }

    private void setHand(HumanoidArm arm, ItemStack stack) {
        boolean right = arm == HumanoidArm.RIGHT;
        ItemStackRenderState renderState = right ? state.rightHandItemState : state.leftHandItemState;
        // Cleared so an emptied hand does not keep the previous item model.
        renderState.clear();

        if (!stack.isEmpty()) {
            minecraft.getItemModelResolver()
                .updateForTopItem(renderState, stack, right
                    ? ItemDisplayContext.THIRD_PERSON_RIGHT_HAND
                    : ItemDisplayContext.THIRD_PERSON_LEFT_HAND, null, null, 0);
        }

        HumanoidModel.ArmPose pose = stack.isEmpty() ? HumanoidModel.ArmPose.EMPTY : HumanoidModel.ArmPose.ITEM;

        if (right) {
            state.rightHandItemStack = stack;
            state.rightArmPose = pose;
            return;
        }

        state.leftHandItemStack = stack;
        state.leftArmPose = pose;
    }

    private static ItemStack renderableArmor(ItemStack stack, EquipmentSlot slot) {
        return HumanoidArmorLayer.shouldRender(stack, slot) ? stack : ItemStack.EMPTY;
    }

    @Override
    protected void extractWidgetRenderState(@NonNull GuiGraphicsExtractor guiGraphics, int mouseX, int mouseY, float partialTick) {
        ClientConfig config = ClientConfig.get();
        // Item models are resolved only in dress(), so the doll is redressed only when a toggle
        // flips.
        if (config.dollShowsArmor != dressedWithArmor || config.dollShowsItems != dressedWithItems) {
            dress();
        }

        state.skin = skin.get();
        state.showCape = minecraft.options.isModelPartEnabled(PlayerModelPart.CAPE);
        state.showHat = minecraft.options.isModelPartEnabled(PlayerModelPart.HAT);
        state.showJacket = minecraft.options.isModelPartEnabled(PlayerModelPart.JACKET);
        state.showLeftSleeve = minecraft.options.isModelPartEnabled(PlayerModelPart.LEFT_SLEEVE);
        state.showRightSleeve = minecraft.options.isModelPartEnabled(PlayerModelPart.RIGHT_SLEEVE);
        state.showLeftPants = minecraft.options.isModelPartEnabled(PlayerModelPart.LEFT_PANTS_LEG);
        state.showRightPants = minecraft.options.isModelPartEnabled(PlayerModelPart.RIGHT_PANTS_LEG);

        // 50,000,000 ns per tick gives 20 ticks a second. After 1.5 s the doll is 30 ticks old.
        state.ageInTicks = (System.nanoTime() - startNanos) / 50_000_000.0f;

        // Pixels per block, fitted to the tighter side. A 110×60 widget gives min(110/2.2, 60/1.5)
        // = 40.
        float scale = Math.min(getHeight() / VIEW_HEIGHT_BLOCKS, getWidth() / VIEW_WIDTH_BLOCKS);
        float targetX = (getX() + getRight()) / 2f;
        // Eye level: (1.62 - 0.9) × scale above the centre. At scale 40 that is 28.8 px up.
        float targetY = (getY() + getBottom()) / 2f - (state.eyeHeight - PLAYER_HEIGHT / 2f) * scale;

        boolean watching = ClientConfig.get().dollFollowsCursor;
        // atan keeps the value under π/2 in size. A cursor 40 px left of the eyes gives atan(1) ≈
        // 0.785.
        float normalizedX = watching ? (float) Math.atan((targetX - mouseX) / LOOK_DISTANCE) : 0f;
        float normalizedY = watching ? (float) Math.atan((targetY - mouseY) / LOOK_DISTANCE) : 0f;
        // The body turns by normalizedX × 20, so it never turns more than about 31 degrees toward
        // the cursor.
        state.bodyRot = 180f + rotationY + normalizedX * 20f;

        float targetYaw = targetHeadYaw(watching, normalizedX);

        long now = System.nanoTime();
        // lastFrameNanos is 0 only before the first frame. The head snaps into place then instead
        // of easing in from zero.
        if (lastFrameNanos == 0L) {
            headYaw = targetYaw;
            lookPitch = normalizedY;
        } else {
            // The easing is frame-rate independent. At 60 fps, ease ≈ 0.18. The 0.25 s cap keeps a
            // stalled frame to about 95% of the way.
            float dt = Math.min((now - lastFrameNanos) / 1_000_000_000f, 0.25f);
            float ease = 1f - (float) Math.exp(-HEAD_TURN_SPEED * dt);
            headYaw += (targetYaw - headYaw) * ease;
            lookPitch += (normalizedY - lookPitch) * ease;
        }
        lastFrameNanos = now;

        state.yRot = headYaw;
        state.xRot = -lookPitch * 20f;

        /*
         * The same pitch tilts both the model and the camera angle handed to
         * the renderer.
         */
        Quaternionf tilt = new Quaternionf().rotateX(lookPitch * 20f * (float) (Math.PI / 180));
        Quaternionf orientation = new Quaternionf()
            .rotateZ((float) Math.PI)
            .mul(tilt);

        // landingLift must run every frame, because it is also where a finished landing clears
        // itself.
        Vector3f translation = new Vector3f(0f,
            state.boundingBoxHeight / 2f + 0.0625f - landingLift(now), 0f);
        DollPictureRenderer.extract(guiGraphics, state, scale, translation,
            orientation, tilt, getX(), getY(), getRight(), getBottom());
    }

    /**
     * The head yaw that points at the cursor once the body's partial turn is
     * taken off, on the side nearest the current head yaw and clamped to
     * {@link #MAX_HEAD_TURN}; 0 when not following the cursor.
     */
    private float targetHeadYaw(boolean watching, float normalizedX) {
        float targetYaw = 0f;
        if (watching) {
            // Cursor angle minus the doll's drag turn and the body's partial turn. With
            // normalizedX 0.785 and rotationY 30: 31.4 - 30 - 15.7 ≈ -14.3.
            float wanted = Mth.wrapDegrees(normalizedX * LOOK_DISTANCE - rotationY - normalizedX * 20f);
            // Picks the equivalent angle within 180 of the current head yaw, so the easing takes
            // the short way round.
            if (wanted - headYaw > 180f) {
                wanted -= 360f;
            } else if (wanted - headYaw < -180f) {
                wanted += 360f;
            }
            targetYaw = Mth.clamp(wanted, -MAX_HEAD_TURN, MAX_HEAD_TURN);
        }
        return targetYaw;
    }

    @Override
    protected void onDrag(@NonNull MouseButtonEvent event, double dragX, double dragY) {
        // Degrees per pixel: a 10 px drag turns 25 degrees. The value is never wrapped here;
        // targetHeadYaw wraps it.
        rotationY -= (float) dragX * ROTATION_SENSITIVITY;
    }

    @Override
    public void playDownSound(@NonNull SoundManager soundManager) {
    }

    @Override
    protected void updateWidgetNarration(@NonNull NarrationElementOutput narrationElementOutput) {
    }

    @Override
    public @Nullable ComponentPath nextFocusPath(@NonNull FocusNavigationEvent navigationEvent) {
        // Never takes keyboard focus.
        return null;
    }
}
