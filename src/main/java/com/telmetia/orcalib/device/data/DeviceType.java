package com.telmetia.orcalib.device.data;

import java.util.Arrays;
import java.util.List;

/**
 * This enumeration lists out the supported device types. Each enumeration instance is associated
 * with a list of subTypes. For example, "be467bm" and "be467" both translate to DeviceType.JAGUAR_LOCK.
 * 
 * {@link #from(String)}
 * {@link #getSupportedLockTypes()} }
 */
public enum DeviceType {

    SWORDFISH_LOCK ("nde", "ndeb"),
    JAGUAR_LOCK ("be467", "fe410", "jaguar", "be467b", "fe410b", "be467bm", "fe410bm"),
    KRILL_READER ("mt-20w", "krill", "mt20w"),
    GATEWAY ("gwe", "gateway"),
    RAVEN_READER ("mt31", "mtk31"),
    MARLIN ("le", "marlin", "lemd", "lems", "lemb", "lebmb", "lebmd", "lebms"),
    ARGOS ("argos", "rmru", "rm", "ru"),
    CTE ("cte"),
	TOPAZ ("topaz", "mtb reader", "mtb11", "mtb15", "mtkb15"),
	RC05 ("rc11", "rc15", "rck15", "rc05m", "rc05w", "rc05wk"),
    UWE ("xe360", "xe360i", "xe360b", "xe360d"),
	UNKNOWN ("unknown")
	;

	// Class code variables and methods
	// ===============================================

	/**
	 * Lowercase subtype names that map to this device type.
	 */
	private final List<String> subTypes;
    /**
     * Arrays.asList gives a fixed-size list, so calling add or remove on getSubTypes throws
     * UnsupportedOperationException.
     */
    DeviceType(String ...subType) {
        this.subTypes = Arrays.asList(subType);
    }

    /**
     * Lists all twelve constants in a different order from values(). Each call returns a new
     * array.
     */
    public static DeviceType[] getSupportedLockTypes() {
        return new DeviceType[]
                {
						SWORDFISH_LOCK,
						JAGUAR_LOCK,
						GATEWAY,
						KRILL_READER,
						RAVEN_READER,
						MARLIN,
						UWE,
						ARGOS,
						CTE,
						TOPAZ,
						RC05,
						UNKNOWN
                };
    }

	/**
	 * Matches constant names such as "MARLIN", not subtypes. An unknown name gives null, and a
	 * null argument throws NullPointerException.
	 */
	public static DeviceType enumValue(String value) {
		try {
			return valueOf(value);
		}catch(IllegalArgumentException e) {
			return null;
		}
	}

	public static DeviceType[] getAssignableLockTypes() {
		return new DeviceType[]
				{
				SWORDFISH_LOCK,
				JAGUAR_LOCK,
				MARLIN,
				UWE,
				CTE,
				UNKNOWN
				};
	}

	public List<String> getSubTypes() {
        return subTypes;
    }

	/**
	 * This function matches deviceType with an instance of DeviceType enum.
	 */
    public static DeviceType from(String deviceType){
        if (deviceType != null){
            for (DeviceType type : DeviceType.values()){

                if (type.subTypes.contains(deviceType.toLowerCase())){
                    return type;
                }
            }
        }

        return UNKNOWN;
    }
}
