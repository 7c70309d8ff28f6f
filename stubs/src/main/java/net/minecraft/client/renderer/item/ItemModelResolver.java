// Stand-in for Minecraft (not served here): picks the model an item is drawn with.
package net.minecraft.client.renderer.item;

import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import org.jspecify.annotations.Nullable;

public class ItemModelResolver {
    public void updateForTopItem(ItemStackRenderState output, ItemStack stack, ItemDisplayContext context,
                                 @Nullable Object level, @Nullable Object owner, int seed) {
        output.clear();
        if (stack.isEmpty()) return;
        output.item = ItemStackRenderState.describe(stack);
        output.displayContext = context;
    }
}
