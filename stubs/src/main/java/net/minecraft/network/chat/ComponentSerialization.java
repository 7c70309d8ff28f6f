// Stand-in for Minecraft (not served here): text <-> JSON (Gson).
package net.minecraft.network.chat;

import com.google.gson.*;

public final class ComponentSerialization {
  public static String toJsonString(Component c) { return toJson(c).toString(); }
  public static MutableComponent fromJsonString(String json) { return fromJson(JsonParser.parseString(json)); }

  public static JsonObject toJson(Component c) {
    JsonObject o = new JsonObject();
    if (c.getContents() instanceof Component.Translatable t) {
      o.addProperty("translate", t.key());
      if (t.fallback() != null) o.addProperty("fallback", t.fallback());
      JsonArray with = new JsonArray();
      for (Object arg : t.args()) with.add(arg instanceof Component a ? toJson(a) : new JsonPrimitive(String.valueOf(arg)));
      o.add("with", with);
    } else {
      o.addProperty("text", c.getContents().resolve());
    }
    // Here the colour is written as a number, the hover text sits under a bare "hover" key, and
    // "with" and "extra" are always written, even when empty. Minecraft's text JSON gives colours
    // as a name or "#RRGGBB" string, puts the hover text inside a hover event object, and leaves
    // empty lists out.
    if (c.getStyle().color() != null) o.addProperty("color", c.getStyle().color());
    if (c.getStyle().hoverEvent() instanceof HoverEvent.ShowText show) o.add("hover", toJson(show.value()));
    JsonArray extra = new JsonArray();
    c.getSiblings().forEach(sib -> extra.add(toJson(sib)));
    o.add("extra", extra);
    return o;
  }

  public static MutableComponent fromJson(JsonElement json) {
    JsonObject o = json.getAsJsonObject();
    MutableComponent c = new MutableComponent(o.has("translate")
        ? new Component.Translatable(o.get("translate").getAsString(), o.has("fallback") ? o.get("fallback").getAsString() : null,
            o.getAsJsonArray("with").asList().stream().map(a -> a.isJsonPrimitive() ? a.getAsString() : fromJson(a)).toArray())
        : new Component.Literal(o.get("text").getAsString()));
    c.setStyle(new Style(o.has("color") ? o.get("color").getAsInt() : null, o.has("hover") ? new HoverEvent.ShowText(fromJson(o.get("hover"))) : null));
    o.getAsJsonArray("extra").forEach(e -> c.append(fromJson(e)));
    return c;
  }
}
