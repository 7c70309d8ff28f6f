// Stand-in for Minecraft (not served here): what a player renderer is handed for one frame.
package net.minecraft.client.renderer.entity.state;

import java.util.Locale;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.renderer.item.ItemStackRenderState;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.player.PlayerSkin;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ResolvableProfile;
import net.minecraft.world.level.block.SkullBlock;
import org.jspecify.annotations.Nullable;

public class AvatarRenderState extends EntityRenderState {
    public float bodyRot, yRot, xRot;
    public ItemStack headEquipment = ItemStack.EMPTY, chestEquipment = ItemStack.EMPTY,
            legsEquipment = ItemStack.EMPTY, feetEquipment = ItemStack.EMPTY;
    public final ItemStackRenderState headItem = new ItemStackRenderState();
    public SkullBlock.@Nullable Type wornHeadType;
    public @Nullable ResolvableProfile wornHeadProfile;
    public HumanoidArm mainArm = HumanoidArm.RIGHT;
    public final ItemStackRenderState rightHandItemState = new ItemStackRenderState();
    public final ItemStackRenderState leftHandItemState = new ItemStackRenderState();
    public ItemStack rightHandItemStack = ItemStack.EMPTY, leftHandItemStack = ItemStack.EMPTY;
    public HumanoidModel.ArmPose rightArmPose = HumanoidModel.ArmPose.EMPTY, leftArmPose = HumanoidModel.ArmPose.EMPTY;
    public @Nullable PlayerSkin skin;
    public boolean showHat = true, showJacket = true, showLeftSleeve = true, showRightSleeve = true,
            showLeftPants = true, showRightPants = true, showCape = true;

    /** The state as lines: skin and model, turn, worn head, held items, shown skin layers. */
    @Override public String toString() {
        StringBuilder parts = new StringBuilder();
        boolean[] shown = {showHat, showJacket, showLeftSleeve, showRightSleeve, showLeftPants, showRightPants, showCape};
        String[] names = {"hat", "jacket", "left_sleeve", "right_sleeve", "left_pants", "right_pants", "cape"};
        for (int i = 0; i < shown.length; i++) if (shown[i]) parts.append(parts.isEmpty() ? "" : " ").append(names[i]);
        String head = wornHeadType != null ? "skull " + wornHeadType + (wornHeadProfile != null ? " " + wornHeadProfile : "")
                : headItem.isEmpty() ? null : headItem.toString();
        return "skin: " + skin + (skin != null && skin.cape() != null ? " cape " + skin.cape().id() : "")
                + String.format(Locale.ROOT, "%n  turn: body %.1f head yaw %.1f pitch %.1f", bodyRot, yRot, xRot)
                + (head != null ? "%n  head item: ".formatted() + head : "")
                + "%n  main arm: %s; right hand: %s (%s); left hand: %s (%s)".formatted(mainArm.name().toLowerCase(Locale.ROOT),
                    rightHandItemState, rightArmPose, leftHandItemState, leftArmPose)
                + "%n  layers: ".formatted() + parts;
    }
}
