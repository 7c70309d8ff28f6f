// Stand-in for Minecraft (not served here): a text style.
package net.minecraft.network.chat;

public record Style(Integer color, HoverEvent hoverEvent) {
  public static final Style EMPTY = new Style(null, null);
  public Style withColor(Integer rgb) { return new Style(rgb, hoverEvent); }
  public Style withHoverEvent(HoverEvent v) { return new Style(color, v); }
}
