// Stand-in for Minecraft (not served here): text metrics (every glyph 6 px wide, lines 9 px high).
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.chat.Component;

public class Font {
    public final int lineHeight = 9;
    public int width(String text) { return text.length() * 6; }
    public int width(Component text) { return width(text.getString()); }

    /** Word-wrapped lines no wider than maxWidth (newlines kept). */
    public List<String> split(Component text, int maxWidth) {
        List<String> lines = new ArrayList<>();
        for (String para : text.getString().split("\n", -1)) {
            StringBuilder line = new StringBuilder();
            for (String word : para.split(" ")) {
                if (line.length() > 0 && width(line + " " + word) > maxWidth) { lines.add(line.toString()); line.setLength(0); }
                if (line.length() > 0) line.append(' ');
                line.append(word);
            }
            lines.add(line.toString());
        }
        return lines;
    }
}
