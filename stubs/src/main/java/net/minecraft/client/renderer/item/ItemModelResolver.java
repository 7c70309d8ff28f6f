// Stand-in for Minecraft (not served here): picks the model an item is drawn with.
package net.minecraft.client.renderer.item;

import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

public class ItemModelResolver {
    public void updateForTopItem(ItemStackRenderState out, ItemStack stack, ItemDisplayContext context, Object level, Object owner, int seed) {
        out.item = stack.isEmpty() ? null : ItemStackRenderState.describe(stack);
        out.displayContext = context;
    }
}
