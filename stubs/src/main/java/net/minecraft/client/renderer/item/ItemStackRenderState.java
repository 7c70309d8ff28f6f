// Stand-in for Minecraft (not served here): the resolved model of an item about to be drawn; here what it shows.
package net.minecraft.client.renderer.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import org.jspecify.annotations.Nullable;

public class ItemStackRenderState {
    @Nullable String item;
    ItemDisplayContext displayContext = ItemDisplayContext.NONE;

    public void clear() {
        item = null;
        displayContext = ItemDisplayContext.NONE;
    }

    public boolean isEmpty() { return item == null; }

    /** The item's id, with its count when more than one. */
    public static String describe(ItemStack stack) {
        if (stack.isEmpty()) return "empty";
        String id = String.valueOf(BuiltInRegistries.ITEM.getKey(stack.getItem()));
        return stack.getCount() > 1 ? id + " x" + stack.getCount() : id;
    }

    @Override public String toString() { return item == null ? "empty" : item + " (" + displayContext.name().toLowerCase(java.util.Locale.ROOT) + ")"; }
}
