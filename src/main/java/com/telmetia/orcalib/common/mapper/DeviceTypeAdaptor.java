/*
 * Gson adapter that turns a device type string from JSON into a DeviceType. A name accepted by
 * DeviceType.enumValue is used directly. Otherwise the alias lists below are checked in a fixed
 * order, and if none matches the result is UNKNOWN. Writing any DeviceType produces JSON null.
 */
package com.telmetia.orcalib.common.mapper;

import com.telmetia.orcalib.device.data.DeviceType;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.List;

public class DeviceTypeAdaptor implements JsonDeserializer<DeviceType>, JsonSerializer<DeviceType> {
    /**
     * Aliases are matched case-sensitively with List.contains, so "Krill" does not match the alias
     * "krill".
     */
    public static final List<String> swordfish = Arrays.asList("nde", "ndeb");
    public static final List<String> jaguar = Arrays.asList("be467", "fe410", "jaguar", "be467b", "fe410b");
    public static final List<String> krill = Arrays.asList("mt-20w", "krill","mt20w");
    public static final List<String> gateway = Arrays.asList("gwe", "gateway");
    public static final List<String> raven = Arrays.asList("mt31", "mtk31");
    public static final List<String> marlin = Arrays.asList("le", "marlin", "lemd","lems","lemb","lebmb","lebmd", "lebms");
    public static final List<String> argos = Arrays.asList("argos", "rmru", "rm", "ru");
    public static final List<String> cte = Arrays.asList("cte");
    public static final List<String> topaz = Arrays.asList("topaz", "mtb reader", "mtb11", "mtkb15", "mtb15");
    public static final List<String> rc05 = Arrays.asList("rc05", "rc11", "rc15", "rck15", "rc05m", "rc05w", "rc05wk");
    public static final List<String> uwe = Arrays.asList("xe360", "xe360i", "xe360b", "xe360d");

    /**
     * Example: "mt20w" misses the swordfish and jaguar lists, matches krill, and gives
     * KRILL_READER.
     */
    public DeviceType deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        String typeName = json.getAsString();

        // Checked first, so a string that is both accepted here and listed as an alias maps
        // through valueOf.
        if (DeviceType.enumValue(typeName) != null) {

            return DeviceType.valueOf(typeName);

        }
        if (swordfish.contains(typeName)) {
            return DeviceType.SWORDFISH_LOCK;
        }
        if (jaguar.contains(typeName)) {
            return DeviceType.JAGUAR_LOCK;
        }
        if (krill.contains(typeName)) {
            return DeviceType.KRILL_READER;
        }
        if (gateway.contains(typeName)) {
            return DeviceType.GATEWAY;
        }
        if (raven.contains(typeName)) {
            return DeviceType.RAVEN_READER;
        }
        if (marlin.contains(typeName)) {
            return DeviceType.MARLIN;
        }
        // uwe is checked before argos, out of field order. The order only matters if a string were
        // in two lists, and none of the lists shown share an entry.
        if (uwe.contains(typeName)) {
            return DeviceType.UWE;
        }
        if (argos.contains(typeName)) {
            return DeviceType.ARGOS;
        }
        if (cte.contains(typeName)) {
            return DeviceType.CTE;
        }
        if (topaz.contains(typeName)) {
            return DeviceType.TOPAZ;
        }
        if (rc05.contains(typeName)) {
            return DeviceType.RC05;
        }
        // Any string in no list, including an empty string, gives UNKNOWN.
        return DeviceType.UNKNOWN;
    }

    @Override
    public JsonElement serialize(DeviceType src, Type typeOfSrc,
                                 JsonSerializationContext context) {
       // Every DeviceType is written as JSON null, so the value does not survive a round trip
       // through this adapter.
       return JsonNull.INSTANCE;
    }

}
