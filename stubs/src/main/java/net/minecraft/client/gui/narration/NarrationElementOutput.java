// Stand-in for Minecraft (not served here): where a widget tells the narrator what it is (nothing is narrated here).
package net.minecraft.client.gui.narration;

public interface NarrationElementOutput {
}
