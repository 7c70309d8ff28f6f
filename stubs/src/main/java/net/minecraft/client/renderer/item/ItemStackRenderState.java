// Stand-in for Minecraft (not served here): the resolved model of an item about to be drawn; here what it shows.
package net.minecraft.client.renderer.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

public class ItemStackRenderState {
    String item;
    ItemDisplayContext displayContext;

    public void clear() { item = null; }

    public boolean isEmpty() { return item == null; }

    public static String describe(ItemStack stack) {
        if (stack.isEmpty()) return "empty";
        String id = String.valueOf(BuiltInRegistries.ITEM.getKey(stack.getItem()));
        return stack.getCount() > 1 ? id + " x" + stack.getCount() : id;
    }

    @Override public String toString() { return item == null ? "empty" : item + " (" + displayContext + ")"; }
}
