/*
 * Builds the lock-type choices, as code and label pairs, offered for a device. The type can be
 * given as a DeviceType value or as a subtype string. Each call returns a new list, and a type
 * that matches no case yields an empty list.
 */
package com.telmetia.stingray.device.data;

import com.telmetia.orcalib.device.data.DeviceType;
import com.telmetia.orcalib.lookup.data.LookupModel;

import java.util.ArrayList;
import java.util.List;

public class LockTypes {
    /**
     * These labels are shared by both overloads, while the codes paired with them are written
     * inline.
     */
    private static final String STOREROOM = "Storeroom";
    private static final String OFFICE = "Office";
    private static final String APARTMENT = "Apartment";
    private static final String PRIVACY = "Privacy";
    private static final String DORM = "Dorm";
    private static final String CLASSROOM = "Classroom";


    public static List<LookupModel> getLockTypes(DeviceType deviceType) {
        List<LookupModel> lockTypes = new ArrayList<>();
        // A null device type returns an empty list rather than throwing.
        if (deviceType == null) {
            return lockTypes;
        }

        // DeviceType values other than these four add nothing, so the list comes back empty.
        switch (deviceType) {
            case RC05:
            case MARLIN:
                lockTypes.add(new LookupModel("strm", STOREROOM));
                lockTypes.add(new LookupModel("office", OFFICE));
                lockTypes.add(new LookupModel("apt", APARTMENT));
                lockTypes.add(new LookupModel("prvcy", PRIVACY));

                // RC05 thus gets six entries and MARLIN four, in the same leading order.
                if (deviceType == DeviceType.RC05) {
                    lockTypes.add(new LookupModel("dorm", DORM));
                    lockTypes.add(new LookupModel("clsrm", CLASSROOM));
                }
                break;
            case CTE:
            case SWORDFISH_LOCK:
                lockTypes.add(new LookupModel("strm", STOREROOM));
                break;
        }
        return lockTypes;
    }

    /**
     * The string must be non-null, since toLowerCase on null throws; lower-casing makes the match
     * case-insensitive, so "XE360B" gets the four types.
     */
    public static List<LookupModel> getLockTypes(String deviceType) {
        List<LookupModel> lockTypes = new ArrayList<>();

        switch (deviceType.toLowerCase()) {
            case "xe360d":
            case "xe360b":
            case "lemb":
            case "lemd":
            case "ndeb":
            case "lebmb":
            case "lebmd":
            // The generic "xe360" code gets the same four types as its b and d subtypes.
            case "xe360":
                lockTypes.add(new LookupModel("strm", STOREROOM));
                lockTypes.add(new LookupModel("office", OFFICE));
                lockTypes.add(new LookupModel("apt", APARTMENT));
                lockTypes.add(new LookupModel("prvcy", PRIVACY));
                break;
            case "xe360i":
            case "cte":
            case "nde":
            case "lems":
            case "lebms":
                // Being the last case, it needs no break.
                lockTypes.add(new LookupModel("strm", STOREROOM));
        }
        return lockTypes;
    }
}
