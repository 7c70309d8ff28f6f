// Stand-in for Minecraft (not served here): what a text shows when hovered.
package net.minecraft.network.chat;

public interface HoverEvent {
    record ShowText(Component value) implements HoverEvent {}
}
