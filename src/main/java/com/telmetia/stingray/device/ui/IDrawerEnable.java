package com.telmetia.stingray.device.ui;

/**
 * Interface to enable drawer view at the end of a complete setup of a device <br>
 * Internal Use Only
 */

public interface IDrawerEnable {

    void enablesDrawer(boolean enablesDrawer);

    /**
     * Each method below reports one sync state; only syncFailed carries a cause text.
     */
    void connectingSync();

    void connectingServer();

    void updatingBle();

    void connectSync();

    void downloadingDatabase();

    void syncSuccessful();

    void syncFailed(String cause);

    void syncSuccessfulAuditFailed();

    void hmacFailed();

}
