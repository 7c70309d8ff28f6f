// Stand-in for Minecraft (not served here): where keyboard focus goes (no keyboard navigation here).
package net.minecraft.client.gui;

public interface ComponentPath {
}
