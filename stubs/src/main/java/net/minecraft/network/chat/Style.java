// Stand-in for Minecraft (not served here): a text's color, formats and hover.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

import org.jspecify.annotations.Nullable;

public record Style(@Nullable Integer color, @Nullable Boolean bold, @Nullable Boolean italic, @Nullable Boolean underlined, @Nullable HoverEvent hoverEvent) {
    public static final Style EMPTY = new Style(null, null, null, null, null);
    public Style withColor(@Nullable Integer rgb) { return new Style(rgb, bold, italic, underlined, hoverEvent); }
    public Style withBold(@Nullable Boolean v) { return new Style(color, v, italic, underlined, hoverEvent); }
    public Style withItalic(@Nullable Boolean v) { return new Style(color, bold, v, underlined, hoverEvent); }
    public Style withUnderlined(@Nullable Boolean v) { return new Style(color, bold, italic, v, hoverEvent); }
    public Style withHoverEvent(@Nullable HoverEvent v) { return new Style(color, bold, italic, underlined, v); }
    public Style applyFormat(ChatFormatting f) {
        return switch (f) {
            case BOLD -> withBold(true);
            case ITALIC -> withItalic(true);
            case UNDERLINE -> withUnderlined(true);
            case RESET -> EMPTY;
            default -> withColor(f.getColor());
        };
    }
}
