// Stand-in for Minecraft (not served here): draws worn armor on a humanoid; here names it.
package net.minecraft.client.renderer.entity.layers;

import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.equipment.Equippable;
import static net.minecraft.client.renderer.item.ItemStackRenderState.describe;

public class HumanoidArmorLayer {
    /** Whether the stack is armor with a look for that slot. */
    public static boolean shouldRender(ItemStack stack, EquipmentSlot slot) {
        Equippable e = stack.get(DataComponents.EQUIPPABLE);
        return e != null && e.slot() == slot && e.assetId().isPresent();
    }

    public String submit(AvatarRenderState s) {
        return "armor: head " + describe(s.headEquipment) + ", chest " + describe(s.chestEquipment)
                + ", legs " + describe(s.legsEquipment) + ", feet " + describe(s.feetEquipment);
    }
}
