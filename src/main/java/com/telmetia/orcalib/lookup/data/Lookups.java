/*
 * Holds one lookup category and its entries as returned by the all-lookups call. Gson reads the
 * JSON key Category by field name and reads the key Lookups into the LookupModel list through the
 * SerializedName annotation.
 */
package com.telmetia.orcalib.lookup.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Objects;

public final class Lookups {
    private String Category;

    @SerializedName("Lookups")
    private List<LookupModel> LookupModel;

    public Lookups() {
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;

        if (o == null || getClass() != o.getClass()) return false;

        Lookups lookups = (Lookups) o;
        // Objects.equals tolerates null fields, and hashCode below hashes the same two getters,
        // which keeps the two methods consistent.
        return Objects.equals(getCategory(), lookups.getCategory()) && Objects.equals(getLookupModel(), lookups.getLookupModel());
    }

    public String getCategory() {
        return Category;
    }

    public List<LookupModel> getLookupModel() {
        return LookupModel;
    }

    @Override
    public int hashCode() {
        return Objects.hash(getCategory(), getLookupModel());
    }


    public void setCategory(final String category) {
        Category = category;
    }

    public void setLookupModel(final List<LookupModel> lookupModel) {
        LookupModel = lookupModel;
    }

    @Override
    public String toString() {
        return "Lookups{" +
                "Category='" + Category + '\'' +
                ", LookupModel=" + LookupModel +
                '}';
    }
}
