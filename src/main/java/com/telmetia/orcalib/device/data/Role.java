package com.telmetia.orcalib.device.data;

/**
 * The Role class describes the constants which may be used for user roles.
 */
public final class Role {
    private Role() {
        // Utility class
    }

    /**
     * Roles are plain strings, so the exact spelling and case are the value.
     */
    public static final String ROLE_OPERATOR = "Operator";
    public static final String ROLE_MANAGER = "Manager";
    public static final String ROLE_SITEADMIN = "SiteAdmin";
}
