// Stand-in for Minecraft (not served here): a keyboard focus move (tab or arrows).
package net.minecraft.client.gui.navigation;

public interface FocusNavigationEvent {
}
