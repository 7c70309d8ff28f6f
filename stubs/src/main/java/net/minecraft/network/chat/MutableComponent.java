// Stand-in for Minecraft (not served here): a text, restyled in place.
package net.minecraft.network.chat;

import java.util.*;
import java.util.function.UnaryOperator;

import net.minecraft.ChatFormatting;

public final class MutableComponent implements Component {
  private final Contents contents;
  private final List<Component> siblings = new ArrayList<>();
  private Style style = Style.EMPTY;

  public MutableComponent(Contents contents) { this.contents = contents; }
  public Contents getContents() { return contents; }
  public Style getStyle() { return style; }
  public List<Component> getSiblings() { return siblings; }
  public MutableComponent setStyle(Style style) {
    this.style = style;
    return this;
  }
  public MutableComponent append(Component sibling) {
    siblings.add(sibling);
    return this;
  }
  public MutableComponent append(String text) { return append(new MutableComponent(new Literal(text))); }
  public MutableComponent withStyle(UnaryOperator<Style> change) { return setStyle(change.apply(style)); }
  public MutableComponent withStyle(ChatFormatting format) { return withColor(format.getColor()); }
  public MutableComponent withColor(int rgb) { return setStyle(style.withColor(rgb)); }
  /**
   * Gives the plain text, whereas Minecraft's MutableComponent.toString gives a debug form listing
   * contents, style and siblings.
   */
  public String toString() { return getString(); }
}
