/*
 * RxJava Consumer that runs one of several fixed actions, chosen by the id given at construction.
 * It casts the stored target and the emitted value to the types that action needs. The actions set
 * the action bar title, handle a failed door sync, store fetched value lists on device settings
 * view models and pass errors to fragments.
 */
package com.telmetia.stingray.common.ui;

import com.telmetia.stingray.device.data.SyncSteps;
import com.telmetia.stingray.device.domain.DeviceSettingsController;
import com.telmetia.stingray.device.domain.DoorSyncController;
import com.telmetia.stingray.device.presentation.DeviceSettingsBaseViewModel;
import com.telmetia.stingray.device.presentation.DeviceSettingsNdeViewModel;
import com.telmetia.stingray.device.ui.DeviceSettingsFragment;
import com.telmetia.stingray.site.ui.SiteDetailFragment;

import io.reactivex.functions.Consumer;

import java.util.List;

/**
 * Consumer shared by several owners; the class id selects the action run for the given owner.
 */

public final class MvvmConsumer implements Consumer  {
    public final int classId;
    public final Object target;

    public MvvmConsumer(Object target, int classId)
    {
        this.target = target;
        this.classId = classId;
    }
    @Override
    public final void accept(Object value) {
    // classId decides how target and value are cast, so a mismatched pair throws ClassCastException.
    // Any id other than 0 to 4 falls to the SiteDetailFragment branch.
    switch(this.classId) {
        case 0:
            ((BaseMvvmFragment)this.target).setupActionBar(true, (String)value);
            return;
        case 1: {
            DoorSyncController controller = (DoorSyncController)this.target;
            Throwable t = (Throwable)value;
            // On a failed sync the state goes back to 0 before the exception is handled.
            controller.syncState = 0;
            controller.handleException((Exception) t);
            // The device is deconfigured only for a sync that was not scheduled and only while a
            // BLE device is current.
            if (!controller.scheduleSync && DeviceSettingsController.getInstance().getCurrBleDevice() != null) {
                controller.doorSyncDeconfig();
            }
            DoorSyncController.doorConfigBackground(false);
            // The audit failure reaches the UI at most once, because the flag set below blocks
            // later calls.
            if (!controller.disableSyncListener && controller.uiListener != null) {
                DoorSyncController.addFailureStepToAnalytics(SyncSteps.UPLOAD_AUDITS);
                controller.uiListener.syncSuccessfulAuditFailed();
                controller.disableSyncListener = true;
            }
            return;
        }
        case 2:
            ((DeviceSettingsBaseViewModel)this.target).bleCredentialRangeValues = (List)value;
            return;
        case 3:
            ((DeviceSettingsNdeViewModel)this.target).proppedDoorDelayValues = (List)value;
            return;
        case 4:
            DeviceSettingsFragment.Companion.handleError((DeviceSettingsFragment)this.target, (Throwable)value);
            return;
        default:
            ((SiteDetailFragment)this.target).showError((Throwable)value);
    }
    }
}
