// Stand-in for Minecraft 1.20.1's class of this name, written for this mod's host; not the real class.
package net.minecraft.network.chat;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public interface Component extends FormattedText {
    static MutableComponent m_237113_(String text) { return new MutableComponent(text); }

    static MutableComponent m_237119_() { return new MutableComponent(""); }

    MutableComponent m_6881_();

    final class Serializer {
        private Serializer() {}

        public static String m_130703_(Component component) { return toJson(component).toString(); }

        private static JsonObject toJson(Component component) {
            // Unlike the game's serializer, which accepts any Component, this cast throws
            // ClassCastException for any other implementation.
            MutableComponent c = (MutableComponent) component;
            JsonObject json = new JsonObject();
            json.addProperty("text", c.text);
            Style s = c.style;
            // The game writes a named colour such as red when the colour came from a
            // ChatFormatting code; this stub always writes #RRGGBB.
            if (s.color != null) json.addProperty("color", String.format("#%06X", s.color));
            if (s.bold != null) json.addProperty("bold", s.bold);
            if (s.italic != null) json.addProperty("italic", s.italic);
            if (s.clickEvent != null) {
                JsonObject click = new JsonObject();
                click.addProperty("action", s.clickEvent.getAction().name().toLowerCase());
                click.addProperty("value", s.clickEvent.getValue());
                json.add("clickEvent", click);
            }
            if (s.hoverEvent != null && s.hoverEvent.getValue() instanceof Component text) {
                JsonObject hover = new JsonObject();
                hover.addProperty("action", "show_text");
                hover.add("contents", toJson(text));
                json.add("hoverEvent", hover);
            }
            if (!c.siblings.isEmpty()) {
                JsonArray extra = new JsonArray();
                for (Component sibling : c.siblings) extra.add(toJson(sibling));
                json.add("extra", extra);
            }
            return json;
        }

        /** Host-internal: the plain text of a component stored as JSON (an item's name or lore line). */
        public static String plainText(String json) {
            StringBuilder out = new StringBuilder();
            collect(JsonParser.parseString(json), out);
            return out.toString();
        }

        private static void collect(JsonElement element, StringBuilder out) {
            if (element.isJsonPrimitive()) out.append(element.getAsString());
            else if (element.isJsonArray()) element.getAsJsonArray().forEach(e -> collect(e, out));
            else if (element.isJsonObject()) {
                JsonObject o = element.getAsJsonObject();
                if (o.has("text")) out.append(o.get("text").getAsString());
                if (o.has("extra")) collect(o.get("extra"), out);
            }
        }
    }
}
