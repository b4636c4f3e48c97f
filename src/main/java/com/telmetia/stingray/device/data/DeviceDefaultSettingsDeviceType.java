/*
 * Groups lower-case device subtype codes under parent device categories, and isParentOf tests
 * whether a code belongs to a category.
 */
package com.telmetia.stingray.device.data;

import java.util.Arrays;
import java.util.List;

public enum DeviceDefaultSettingsDeviceType {
    CONTROL("be467", "fe410", "be467b", "fe410b", "be467bm", "fe410bm"),
    CTE("cte"),
    LE("lemb", "lems", "lemd", "lebmb", "lebms", "lebmd"),
    NDE("nde", "ndeb"),
    RMRU("rmru"),
    TOPAZ("mtb11", "mtb15", "mtkb15"),
    XE360("xe360i", "xe360b", "xe360d"),
    UNKNOWN("unknown");

    public final List<String> subTypes;

    DeviceDefaultSettingsDeviceType(String... subtypes) {
        this.subTypes = Arrays.asList(subtypes);
    }

    /**
     * The test uses List.contains, so it is exact and case-sensitive: "be467" matches CONTROL but
     * "BE467" does not, and null matches nothing.
     */
    public boolean isParentOf(String subType) {
        return subTypes.contains(subType);
    }
}
