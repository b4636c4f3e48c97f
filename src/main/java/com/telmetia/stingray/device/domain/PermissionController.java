/*
 * Decides whether a role may perform a UI action. Every action except ROLE is allowed for
 * SiteAdmin or Manager in any letter case, while ROLE needs exactly SiteAdmin. Example: DELETE
 * with "manager" is allowed, but ROLE with "siteadmin" is refused.
 */
package com.telmetia.stingray.device.domain;

import com.telmetia.logging.AlLog;

public class PermissionController {

    public enum Action {
        SAVE_BLE_CONFIG,
        ADD_CREDENTIAL,
        SAVE_WIFI_CONFIG,
        DELETE,
        MENU,
        SAVE_SITE_DEFAULTS,
        ROLE
    }

    /**
     * A null role is refused for every action. A null action throws NullPointerException at the
     * switch.
     */
    public boolean hasPermission(Action action, String role) {

        boolean allowed = false;

        switch (action) {
            case SAVE_BLE_CONFIG:
            case ADD_CREDENTIAL:
            case SAVE_WIFI_CONFIG:
            case DELETE:
            case MENU:
            case SAVE_SITE_DEFAULTS:
                allowed = "SiteAdmin".equalsIgnoreCase(role)
                        || "Manager".equalsIgnoreCase(role);
                break;
            case ROLE:
                allowed = "SiteAdmin".equals(role);
                break;
            default:
                AlLog.w("Unknown action to verify permission");
                allowed = false;
        }
        return allowed;
    }
}
