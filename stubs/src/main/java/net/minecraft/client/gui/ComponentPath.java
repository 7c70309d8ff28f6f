// Stand-in for Minecraft (not served here): the chain of elements that keyboard focus goes through.
package net.minecraft.client.gui;

import net.minecraft.client.gui.components.AbstractWidget;

public record ComponentPath(AbstractWidget leaf) {
    public static ComponentPath leaf(AbstractWidget widget) { return new ComponentPath(widget); }
}
