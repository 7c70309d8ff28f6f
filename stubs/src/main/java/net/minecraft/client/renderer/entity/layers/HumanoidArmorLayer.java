// Stand-in for Minecraft (not served here): draws worn armor on a humanoid; here names it.
package net.minecraft.client.renderer.entity.layers;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.client.renderer.item.ItemStackRenderState;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.equipment.Equippable;

public class HumanoidArmorLayer {
    private final ModelPart armorModel;

    public HumanoidArmorLayer(ModelPart armorModel) { this.armorModel = armorModel; }

    /** Whether the stack is armor with a look for that slot. */
    public static boolean shouldRender(ItemStack stack, EquipmentSlot slot) {
        Equippable equippable = stack.get(DataComponents.EQUIPPABLE);
        return equippable != null && equippable.slot() == slot && equippable.assetId().isPresent();
    }

    public void submit(SubmitNodeCollector collector, AvatarRenderState state) {
        collector.submit("  armor (" + armorModel + "): head " + ItemStackRenderState.describe(state.headEquipment)
                + ", chest " + ItemStackRenderState.describe(state.chestEquipment)
                + ", legs " + ItemStackRenderState.describe(state.legsEquipment)
                + ", feet " + ItemStackRenderState.describe(state.feetEquipment));
    }
}
