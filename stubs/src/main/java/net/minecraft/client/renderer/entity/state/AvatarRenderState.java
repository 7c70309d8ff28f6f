// Stand-in for Minecraft (not served here): what a player renderer is handed for one frame.
package net.minecraft.client.renderer.entity.state;

import net.minecraft.client.model.HumanoidModel.ArmPose;
import net.minecraft.client.renderer.item.ItemStackRenderState;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.player.PlayerSkin;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ResolvableProfile;
import net.minecraft.world.level.block.SkullBlock;
import org.jspecify.annotations.Nullable;

public class AvatarRenderState extends EntityRenderState {
    public float bodyRot, yRot, xRot;
    public ItemStack headEquipment = ItemStack.EMPTY, chestEquipment = ItemStack.EMPTY, legsEquipment = ItemStack.EMPTY,
            feetEquipment = ItemStack.EMPTY, rightHandItemStack = ItemStack.EMPTY, leftHandItemStack = ItemStack.EMPTY;
    public final ItemStackRenderState headItem = new ItemStackRenderState(), rightHandItemState = new ItemStackRenderState(),
            leftHandItemState = new ItemStackRenderState();
    public SkullBlock.@Nullable Type wornHeadType;
    public @Nullable ResolvableProfile wornHeadProfile;
    public HumanoidArm mainArm = HumanoidArm.RIGHT;
    public ArmPose rightArmPose = ArmPose.EMPTY, leftArmPose = ArmPose.EMPTY;
    public @Nullable PlayerSkin skin;
    public boolean showHat, showJacket, showLeftSleeve, showRightSleeve, showLeftPants, showRightPants, showCape;

    /** Lines: skin, turn, worn head, held items, shown skin layers. */
    @Override public String toString() {
        String parts = (showHat ? " hat" : "") + (showJacket ? " jacket" : "") + (showLeftSleeve ? " left_sleeve" : "")
                + (showRightSleeve ? " right_sleeve" : "") + (showLeftPants ? " left_pants" : "")
                + (showRightPants ? " right_pants" : "") + (showCape ? " cape" : "");
        String head = wornHeadType != null ? "skull " + wornHeadType + " " + wornHeadProfile : headItem.isEmpty() ? null : headItem.toString();
        return "skin: " + skin + String.format(java.util.Locale.ROOT, "\nturn: body %.1f head yaw %.1f pitch %.1f", bodyRot, yRot, xRot)
                + (head != null ? "\nhead item: " + head : "")
                + "\nhands: main %s; right %s (%s); left %s (%s)".formatted(mainArm, rightHandItemState, rightArmPose, leftHandItemState, leftArmPose)
                + "\nlayers:" + parts;
    }
}
