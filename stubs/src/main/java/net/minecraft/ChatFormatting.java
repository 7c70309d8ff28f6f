// Stand-in for Minecraft (not served here): text colors.
package net.minecraft;

public enum ChatFormatting {
  GRAY(0xAAAAAA), GREEN(0x55FF55), RED(0xFF5555), YELLOW(0xFFFF55);
  private final int color;
  ChatFormatting(int color) { this.color = color; }
  public Integer getColor() { return color; }
}
