/*
 * RxJava Consumer that runs one action chosen by the id given at construction, casting the stored
 * object and the emitted value for that action. The actions set a switch's checked state, show
 * errors on fragments or view models, start the HMAC step of a door sync and turn on a team
 * screen's progress indicator.
 */
package com.telmetia.stingray.common.ui;

import androidx.appcompat.widget.SwitchCompat;

import com.telmetia.logging.AlLog;
import com.telmetia.orcalib.device.data.AlWebDevice;
import com.telmetia.orcalib.device.domain.DeviceService;
import com.telmetia.stingray.commission.ui.CommissionUsbInstructionFragment;
import com.telmetia.stingray.device.data.SyncSteps;
import com.telmetia.stingray.device.domain.DeviceSettingsController;
import com.telmetia.stingray.device.domain.DoorSyncController;
import com.telmetia.stingray.device.domain.DoorSyncController$2;
import com.telmetia.stingray.device.presentation.DeviceSettingsTopazViewModel;
import com.telmetia.stingray.myteam.presentation.MyTeamViewModel;
import com.telmetia.stingray.user.ui.CredentialDetailFragment;
import com.telmetia.stingray.user.utility.AlAccountSettings;

import io.reactivex.functions.Consumer;

/**
 * Consumer shared by several owners; the class id selects the action run for the given owner.
 */
public final class MvvmHandlerConsumer implements Consumer {
    /**
     * Selects the branch in accept; ids other than 0 to 4 run the credential detail branch.
     */
    public final int classId;
    public final Object obj;
    public MvvmHandlerConsumer(Object obj, int classId) {
        this.obj=obj;
        this.classId=classId;
    }

    @Override
    public final void accept(Object value) {
    switch (this.classId)
    {
        case 0:
            ((SwitchCompat)this.obj).setChecked((Boolean)value);
            return;
        case 1:
            ((CommissionUsbInstructionFragment)this.obj).showError((Throwable)value);
            return;
        case 2: {
            DoorSyncController controller = (DoorSyncController)this.obj;
            AlWebDevice device = (AlWebDevice)value;
            AlLog.i("HMAC running ");
            // HMAC is enabled when the device supports it and the account is non-Engage managed or the config enables it
            if (DeviceSettingsController.getInstance().canDeviceSupportHmac()
                    && (AlAccountSettings.isNonEngageManaged() || DeviceSettingsController.getInstance()
                    .getConfigData() != null
                    && DeviceSettingsController.getInstance().getConfigData().getHmacData() != null
                    && DeviceSettingsController.getInstance().getConfigData().getGenParameters().getHmacEnable()
                    .equals("T"))) {
                // HMAC is enabled on the server only when the controller reports no device-null
                // exception; otherwise the failure step is recorded and that exception is handled.
                IllegalArgumentException deviceNullException = controller.getDeviceNullException();
                if (deviceNullException != null) {
                    DoorSyncController.addFailureStepToAnalytics(SyncSteps.UPDATE_HMAC);
                    controller.handleException(deviceNullException);
                } else {
                    // The current web device and the saved JSON are sent, and the response goes to
                    // a consumer bound to the controller.
                    DeviceService.INSTANCE.putHMACEnable(controller.currWebDevice, controller.savedJson)
                            .subscribe(new DoorSyncController$2(controller));
                }
            } else if (DeviceSettingsController.getInstance().canDeviceSupportHmac()) {
                // A device that supports HMAC without it being enabled goes to the controller's
                // own HMAC operation; a device without support does nothing here.
                controller.hmacOperation();
            }
            return;
        }
        case 3:
            ((DeviceSettingsTopazViewModel)this.obj).handleSaveSettingsError((Throwable)value);
            return;
        case 4:
            ((MyTeamViewModel)this.obj).getProgressSubject().onNext(true);
            return;
        default: {
            CredentialDetailFragment fragment = (CredentialDetailFragment)this.obj;
            Throwable e = (Throwable)value;
            // Errors are logged before they are shown.
            AlLog.e(e);
            fragment.showError(e);
        }
    }
    }

}
