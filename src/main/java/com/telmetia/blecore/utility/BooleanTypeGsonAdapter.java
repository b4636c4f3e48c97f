/*
 * Converts Boolean values to and from JSON text for Gson. Reading treats "true", "T" or "1", in
 * any letter case, as true and anything else as false. Writing emits "T" or "F", and an empty
 * string for null.
 */
package com.telmetia.blecore.utility;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public class BooleanTypeGsonAdapter implements JsonDeserializer<Boolean>,
        JsonSerializer<Boolean> {

    @Override
    public Boolean deserialize(JsonElement json, Type typeOfT,
                               JsonDeserializationContext context) throws JsonParseException {

        Boolean result = false;

        String jsonString = json.getAsString();

        if (jsonString.equalsIgnoreCase("true") ||
                jsonString.equalsIgnoreCase("T") ||
                jsonString.equalsIgnoreCase("1")) {
            result = true;
        }

        return result;
    }

    @Override
    public JsonElement serialize(Boolean src, Type typeOfSrc,
                                 JsonSerializationContext context) {

        if (src == null) {
            // A null written here reads back as false, since the empty string matches none of the
            // true spellings.
            return new JsonPrimitive("");
        } else {
            return (src) ? new JsonPrimitive("T") : new JsonPrimitive("F");
        }
    }
}
