/*
 * Converts between a JSON array of key/value objects and a HashMap of settings for Gson. Reading
 * keeps booleans, numbers and strings as Java values and lowercases each key. Writing turns every
 * value into its string form, so a map written and then read back holds String values where it
 * held Boolean or Number values before.
 */
package com.telmetia.orcalib.common.mapper;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Set;

// Settings travel as an array of {"key": ..., "value": ...} objects and are held as a map with lower-case keys
public class SettingsTypeAdaptor implements JsonDeserializer<HashMap<String, Object>>,
        JsonSerializer<HashMap<String, Object>>{

    @Override
    public HashMap<String, Object> deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext jsonDeserializationContext)
            throws JsonParseException {

        // Any input other than an array, such as an object or a primitive, yields an empty map
        // rather than an error.
        if (!jsonElement.isJsonArray()) {
            return new HashMap<>();
        } else {
            HashMap<String, Object> settings = new HashMap<>();

            JsonArray setting = jsonElement.getAsJsonArray();
            // Elements that are not objects, and objects with no "key" member, are skipped. Keys
            // are lowercased, so "Volume" and "volume" collide and the later entry wins.
            for (JsonElement e : setting) {
                if (e.isJsonObject()) {
                    JsonObject obj = e.getAsJsonObject();
                    // Example: {"key":"Volume","value":3} stores "volume" -> 3 as a Number, and
                    // {"key":"Mode","value":"on"} stores "mode" -> "on".
                    if (obj.get("key") != null && obj.get("value") != null && obj.get("value").isJsonPrimitive()) {
                        JsonPrimitive primitive = obj.get("value").getAsJsonPrimitive();
                        if (primitive.isBoolean()) {
                            settings.put(obj.get("key").getAsString().toLowerCase(), primitive.getAsBoolean());
                        } else if (primitive.isNumber()) {
                            settings.put(obj.get("key").getAsString().toLowerCase(), primitive.getAsNumber());
                        } else if (primitive.isString()) {
                            settings.put(obj.get("key").getAsString().toLowerCase(), primitive.getAsString());
                        } else {
                            settings.put(obj.get("key").getAsString().toLowerCase(), jsonElement.getAsJsonPrimitive());
                        }
                    } else if (obj.get("key") != null) {
                        settings.put(obj.get("key").getAsString().toLowerCase(),
                                obj.get("value") == null || obj.get("value").isJsonNull() ? "" : obj.get("value"));
                    }
                }
            }
            return settings;
        }
    }

    @Override
    public JsonElement serialize(HashMap<String, Object> docObj, Type type, JsonSerializationContext jsonSerializationContext) {
        if (docObj == null) {
            return new JsonArray();
        }

        JsonArray array = new JsonArray();
        Set<String> keys = docObj.keySet();

        // Each value is written with toString, so true becomes "true" and 3 becomes "3". Output
        // order follows HashMap iteration and is not fixed.
        for (String key : keys) {
            String strVal = docObj.get(key).toString();
            JsonObject obj = new JsonObject();
            obj.addProperty("key", key.toLowerCase());
            obj.addProperty("value", strVal);
            array.add(obj);
        }

        return array;
    }
}
