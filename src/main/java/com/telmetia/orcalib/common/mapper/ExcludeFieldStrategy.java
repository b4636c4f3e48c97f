package com.telmetia.orcalib.common.mapper;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;

import java.util.ArrayList;

// Pass this class into setExclusionStrategies of our Gson object to
// exclude fields specified in an object's GsonMappedObject.excludedFieldNames
//      Define by extending GsonMappedObject, then overriding AddExcludeFieldNames
public class ExcludeFieldStrategy implements ExclusionStrategy {
    public ArrayList<String> excludedFieldNames;

    public ExcludeFieldStrategy(ArrayList<String> excludedFieldNames) {
        this.excludedFieldNames = excludedFieldNames;
    }

    public boolean shouldSkipClass(Class<?> clazz) {
        return false;
    }

    /**
     * Fields are matched by simple name only, so a field with an excluded name is skipped in every
     * class, nested objects included.
     */
    public boolean shouldSkipField(FieldAttributes field) {
        for (String excludedFieldName : excludedFieldNames) {
            if (field.getName().equals(excludedFieldName)) {
                return true;
            }
        }
        return false;
    }
}
