// Stand-in for Minecraft (not served here): a hover text.
package net.minecraft.network.chat;

public interface HoverEvent {
  record ShowText(Component value) implements HoverEvent {}
}
