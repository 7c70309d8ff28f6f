// Stand-in for Minecraft (not served here): a text: literal or translated, with style and appended parts.
package net.minecraft.network.chat;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.ChatFormatting;
import net.minecraft.locale.Language;

import org.jspecify.annotations.Nullable;

public interface Component {
    Contents getContents();
    Style getStyle();
    List<Component> getSiblings();

    /** The plain text, translations resolved through Language. */
    default String getString() {
        StringBuilder sb = new StringBuilder(getContents().resolve());
        for (Component sibling : getSiblings()) sb.append(sibling.getString());
        return sb.toString();
    }
    default MutableComponent copy() {
        MutableComponent copy = new MutableComponent(getContents()).setStyle(getStyle());
        copy.getSiblings().addAll(getSiblings());
        return copy;
    }
    /** Restyles this text (in place for a MutableComponent). */
    Component withStyle(ChatFormatting format);
    // literal and translatableWithFallback are typed Component: the mod maps Optionals through them and falls back to a Component.
    static Component literal(String text) { return new MutableComponent(new Literal(text)); }
    static MutableComponent empty() { return new MutableComponent(new Literal("")); }
    /** Arguments are Components or plain values (String, numbers, booleans). */
    static MutableComponent translatable(String key, Object... args) { return translatable(key, null, args); }
    static Component translatableWithFallback(String key, @Nullable String fallback, Object... args) { return translatable(key, fallback, args); }
    private static MutableComponent translatable(String key, @Nullable String fallback, Object[] args) {
        return new MutableComponent(new Translatable(key, fallback, args.clone()));
    }

    interface Contents { String resolve(); }

    record Literal(String text) implements Contents {
        @Override public String resolve() { return text; }
    }

    record Translatable(String key, @Nullable String fallback, Object[] args) implements Contents {
        private static final Pattern FORMAT = Pattern.compile("%(?:(\\d+)\\$)?([A-Za-z%]|$)");

        /** The translation (else fallback, else key) with %s, %n$s and %% filled in; the key when malformed. */
        @Override public String resolve() {
            String format = Language.getInstance().getOrDefault(key, fallback != null ? fallback : key);
            StringBuilder sb = new StringBuilder();
            Matcher m = FORMAT.matcher(format);
            int pos = 0, next = 0;
            while (m.find()) {
                sb.append(format, pos, m.start());
                pos = m.end();
                if (m.group(2).equals("%")) {
                    sb.append('%');
                    continue;
                }
                int i = m.group(1) != null ? Integer.parseInt(m.group(1)) - 1 : next++;
                if (!m.group(2).equals("s") || i < 0 || i >= args.length) return key;
                sb.append(args[i] instanceof Component c ? c.getString() : String.valueOf(args[i]));
            }
            return sb.append(format.substring(pos)).toString();
        }
        @Override public boolean equals(Object o) {
            return o instanceof Translatable t && key.equals(t.key) && Objects.equals(fallback, t.fallback) && Arrays.equals(args, t.args);
        }
        @Override public int hashCode() { return key.hashCode() * 31 + Arrays.hashCode(args); }
    }
}
