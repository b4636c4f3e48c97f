/*
 * Gson adapter that reads booleans leniently and writes them back as strings.
 */
package com.telmetia.orcalib.common.mapper;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

/**
 * TypeAdapter to handle bad boolean vals from server
 */
public class BooleanTypeAdapter implements
        JsonDeserializer<Boolean>, JsonSerializer<Boolean> {

    /**
     * An element whose string form is "true" in any case becomes true. Anything else, such as
     * "yes", "1" or "false", becomes false. getAsString throws for a JSON array or object.
     */
    @Override
    public Boolean deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext jsonDeserializationContext) throws JsonParseException {
        String value = jsonElement.getAsString();

        if (value.equalsIgnoreCase("true")) {
            return true;
        }
        else {
            return false;
        }
    }

    /**
     * Writes quoted strings rather than JSON booleans: true becomes "true", false becomes "false",
     * and a null value becomes an empty string.
     */
    @Override
    public JsonElement serialize(Boolean src, Type typeOfSrc, JsonSerializationContext context) {
        if (src == null) {
            return new JsonPrimitive("");
        }
        else if (src) {
            return new JsonPrimitive("true");
        }
        else {
            return new JsonPrimitive("false");
        }
    }




}
