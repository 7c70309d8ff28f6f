// Stand-in for Minecraft (not served here): texts to and from JSON (Gson).
package net.minecraft.network.chat;

import com.google.gson.*;
import com.mojang.serialization.Codec;

public final class ComponentSerialization {
    private ComponentSerialization() {}

    /** Saved as its JSON text. */
    public static final Codec<Component> CODEC = Codec.STRING.xmap(ComponentSerialization::fromJsonString, ComponentSerialization::toJsonString);

    public static String toJsonString(Component c) { return toJson(c).toString(); }
    public static MutableComponent fromJsonString(String json) { return fromJson(JsonParser.parseString(json)); }

    /** A JSON string for a plain literal, else {text | translate, fallback, with}, color "#rrggbb", bold, italic, underlined, hover_event, extra. */
    public static JsonElement toJson(Component c) {
        Style s = c.getStyle();
        if (c.getContents() instanceof Component.Literal l && s.equals(Style.EMPTY) && c.getSiblings().isEmpty()) return new JsonPrimitive(l.text());
        JsonObject o = new JsonObject();
        if (c.getContents() instanceof Component.Translatable t) {
            o.addProperty("translate", t.key());
            if (t.fallback() != null) o.addProperty("fallback", t.fallback());
            JsonArray with = new JsonArray();
            for (Object arg : t.args()) {
                with.add(arg instanceof Component a ? toJson(a) : arg instanceof Number n ? new JsonPrimitive(n)
                        : arg instanceof Boolean b ? new JsonPrimitive(b) : new JsonPrimitive(String.valueOf(arg)));
            }
            o.add("with", with);
        } else {
            o.addProperty("text", c.getContents().resolve());
        }
        if (s.color() != null) o.addProperty("color", String.format("#%06X", s.color()));
        if (s.bold() != null) o.addProperty("bold", s.bold());
        if (s.italic() != null) o.addProperty("italic", s.italic());
        if (s.underlined() != null) o.addProperty("underlined", s.underlined());
        if (s.hoverEvent() instanceof HoverEvent.ShowText show) {
            JsonObject hover = new JsonObject();
            hover.addProperty("action", "show_text");
            hover.add("value", toJson(show.value()));
            o.add("hover_event", hover);
        }
        JsonArray extra = new JsonArray();
        c.getSiblings().forEach(sib -> extra.add(toJson(sib)));
        if (!extra.isEmpty()) o.add("extra", extra);
        return o;
    }

    public static MutableComponent fromJson(JsonElement json) {
        if (json instanceof JsonPrimitive p) return new MutableComponent(new Component.Literal(p.getAsString()));
        JsonObject o = json.getAsJsonObject();
        MutableComponent c;
        if (o.has("translate")) {
            JsonArray with = o.has("with") ? o.getAsJsonArray("with") : new JsonArray();
            Object[] args = with.asList().stream().map(a -> !(a instanceof JsonPrimitive p) ? fromJson(a)
                    : p.isNumber() ? p.getAsNumber() : p.isBoolean() ? (Object) p.getAsBoolean() : p.getAsString()).toArray();
            c = new MutableComponent(new Component.Translatable(o.get("translate").getAsString(), o.has("fallback") ? o.get("fallback").getAsString() : null, args));
        } else {
            c = new MutableComponent(new Component.Literal(o.has("text") ? o.get("text").getAsString() : ""));
        }
        Style s = Style.EMPTY;
        if (o.has("color")) s = s.withColor(Integer.parseInt(o.get("color").getAsString().substring(1), 16));
        if (o.has("bold")) s = s.withBold(o.get("bold").getAsBoolean());
        if (o.has("italic")) s = s.withItalic(o.get("italic").getAsBoolean());
        if (o.has("underlined")) s = s.withUnderlined(o.get("underlined").getAsBoolean());
        if (o.has("hover_event")) s = s.withHoverEvent(new HoverEvent.ShowText(fromJson(o.getAsJsonObject("hover_event").get("value"))));
        c.setStyle(s);
        if (o.has("extra")) o.getAsJsonArray("extra").forEach(e -> c.append(fromJson(e)));
        return c;
    }
}
