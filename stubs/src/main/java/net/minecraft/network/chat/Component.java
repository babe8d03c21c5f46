// Stand-in for Minecraft's text Component: a literal text, written to and read from JSON with Gson.
package net.minecraft.network.chat;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.core.HolderLookup;

public class Component {
    private final String text;

    private Component(String text) {
        this.text = text;
    }

    public static Component literal(String text) {
        return new Component(text);
    }

    public String getString() {
        return text;
    }

    public static final class Serializer {
        private Serializer() {}

        public static String toJson(Component component, HolderLookup.Provider registries) {
            JsonObject json = new JsonObject();
            json.addProperty("text", component.text);
            return json.toString();
        }

        /** Takes a plain JSON string or an object with "text"; anything else throws. */
        public static Component fromJson(String json, HolderLookup.Provider registries) {
            JsonElement e = JsonParser.parseString(json);
            return literal(e.isJsonPrimitive() ? e.getAsString() : e.getAsJsonObject().get("text").getAsString());
        }
    }
}
