// Stand-in for Minecraft (not served here): a literal or translated text.
package net.minecraft.network.chat;

import java.util.List;
import java.util.regex.*;

import net.minecraft.ChatFormatting;
import net.minecraft.locale.Language;

public interface Component {
  Contents getContents();
  Style getStyle();
  List<Component> getSiblings();
  /**
   * Minecraft declares withStyle only on MutableComponent; this stub also puts it on the Component
   * interface.
   */
  Component withStyle(ChatFormatting format);
  default String getString() {
    StringBuilder sb = new StringBuilder(getContents().resolve());
    getSiblings().forEach(s -> sb.append(s.getString()));
    return sb.toString();
  }
  default MutableComponent copy() {
    MutableComponent copy = new MutableComponent(getContents()).setStyle(getStyle());
    copy.getSiblings().addAll(getSiblings());
    return copy;
  }
  // Typed Component: the mod maps Optionals through these with a Component fallback.
  static Component literal(String text) { return new MutableComponent(new Literal(text)); }
  static MutableComponent empty() { return new MutableComponent(new Literal("")); }
  static MutableComponent translatable(String key, Object... args) { return new MutableComponent(new Translatable(key, null, args)); }
  static Component translatableWithFallback(String key, String fallback, Object... args) { return new MutableComponent(new Translatable(key, fallback, args)); }

  interface Contents { String resolve(); }

  record Literal(String text) implements Contents {
    public String resolve() { return text; }
  }

  record Translatable(String key, String fallback, Object[] args) implements Contents {
    private static final Pattern FORMAT = Pattern.compile("%(?:(\\d+)\\$)?([A-Za-z%]|$)");

    /** The translation (else fallback, else key) with %s, %n$s and %% filled in; the key when malformed. */
    public String resolve() {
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
  }
}
