package com.telmetia.orcalib.common.mapper;

import com.telmetia.orcalib.common.annotation.Exclude;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashSet;

public abstract class GsonMappedObject {

    @Exclude
    public ArrayList<String> excludedFieldNames;

    /**
     * AddExcludeFieldNames runs before the subclass field initialisers, so overrides must not rely
     * on the subclass's own fields.
     */
    public GsonMappedObject() {
        this.excludedFieldNames = new ArrayList<>();
        // Make sure the member variable excludedFieldNames is handled first
        this.excludedFieldNames.add("excludedFieldNames");
        // Now do all inherited members and their children
        this.AddExcludeFieldNames();
    }

    public abstract void AddExcludeFieldNames();

    /**
     * Each call runs AddExcludeFieldNames again on the same list. Repeated names are dropped,
     * keeping the first occurrence, so the list does not grow.
     */
    public ArrayList<String> getExcludedFieldNames() {
        this.AddExcludeFieldNames();
        ArrayList<String> uniqueNames = new ArrayList<>(new LinkedHashSet<>(this.excludedFieldNames));
        this.excludedFieldNames.clear();
        this.excludedFieldNames.addAll(uniqueNames);
        return this.excludedFieldNames;
    }

    // Return a JSON string using our mapping, serialization and deserialization rules here.
    public String mapToJson() {
        if (this.excludedFieldNames == null) {
            // This should never happen
            this.excludedFieldNames = new ArrayList<String>();
            //make sure excluded field names has excluded field names in it.
            this.excludedFieldNames.add("excludedFieldNames");
            this.AddExcludeFieldNames();
        }
        // HashMap fields go through SettingsTypeAdaptor. HTML escaping is off, so characters such
        // as < > & are written as-is.
        return new GsonBuilder()
                .setExclusionStrategies(new ExcludeFieldStrategy(this.excludedFieldNames))
                .excludeFieldsWithoutExposeAnnotation()
                .registerTypeAdapter(Calendar.class, new CalendarTypeAdapter())
                .registerTypeAdapter(Boolean.class, new BooleanTypeAdapter())
                .registerTypeAdapter(HashMap.class, new SettingsTypeAdaptor())
                .disableHtmlEscaping()
                .create()
                .toJson(this);

    }

    /***
     * Return a JSON string without applying the excluded field names.
     */
    public String mapWithoutExclusionsJson() {
        // This mapping still requires @Expose. It has no HashMap adapter and keeps Gson's HTML
        // escaping.
        return new GsonBuilder()
                .excludeFieldsWithoutExposeAnnotation()
                .registerTypeAdapter(Calendar.class, new CalendarTypeAdapter())
                .registerTypeAdapter(Boolean.class, new BooleanTypeAdapter())
                .create()
                .toJson(this);
    }

    /**
     * Two objects of the same class are equal when their excluded-name lists match. Subclass
     * fields take no part.
     */
    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        } else if (o == null) {
            return false;
        } else if (getClass() != o.getClass()) {
            return false;
        } else {
            final GsonMappedObject gsonMappedObject = (GsonMappedObject) o;
            boolean externalizedCompare;
            if (this.excludedFieldNames == null) {
                externalizedCompare = gsonMappedObject.excludedFieldNames == null;
            } else {
                externalizedCompare = this.excludedFieldNames.equals(gsonMappedObject.excludedFieldNames);
            }
            return externalizedCompare;
        }
    }

    @Override
    public int hashCode() {
        return this.excludedFieldNames == null ? 0 : this.excludedFieldNames.hashCode();
    }
}
