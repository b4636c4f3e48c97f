/*
 * Base fragment for device settings screens that pushes edited configuration through
 * DeviceSettingsController and turns save and door file sync callbacks into progress dismissal and
 * snackbar messages. A failed save while a device is connected falls back to a door file update
 * through DoorSyncController, with this fragment registered as its UI listener. The success,
 * audit-failure and failure callbacks, and onUpdateDoorFile when given an exception, unregister
 * that listener again. Messages are shown only while the fragment is visible, and one optional
 * onSaveListener is told when a sync succeeds.
 */
package com.telmetia.stingray.device.ui;

import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;

import com.google.android.material.snackbar.Snackbar;
import com.telmetia.blecore.data.ConfigData;
import com.telmetia.logging.AlLog;
import com.telmetia.stingray.BaseActivity;
import com.telmetia.stingray.R;
import com.telmetia.stingray.common.ui.BaseFragment;
import com.telmetia.stingray.common.utility.SnackbarUtility;
import com.telmetia.stingray.device.ListDevicesActivity;
import com.telmetia.stingray.device.domain.DeviceSettingsController;
import com.telmetia.stingray.device.domain.DoorSyncController;
import com.telmetia.stingray.user.utility.AlAccountSettings;

import javax.net.ssl.SSLPeerUnverifiedException;

public class DeviceSettingsBaseFragment extends BaseFragment implements IDrawerEnable,
    DeviceSettingsController.DeviceConfigListener, DoorSyncController.onUpdateDoorFileListener {

    /**
     * Only one listener is held: registering replaces it, unRegisterOnSaveListener clears it, and
     * it is invoked only from syncSuccessful.
     */
    public DeviceSettingsBaseFragment.onSaveListener saveListener;

    @FunctionalInterface
    public interface onSaveListener{
        void onSaved();
    }

    public DeviceSettingsBaseFragment() {
        //Required empty constructor
    }

    /**
     * The config is stored on the controller singleton and the web copy is updated before choosing
     * how to push it to the device: when isNonEngageManaged() and getSamSave() are both true it is
     * written to the lock, preferring the gateway config when one exists; every other case calls
     * controller.updateDevice().
     */
    public void updateDevice(ConfigData configData) {

        DeviceSettingsController controller = DeviceSettingsController.getInstance();
        controller.updateConfigData(configData);
        controller.updateWebDevice();

        if (AlAccountSettings.isNonEngageManaged()) {
            if (DeviceSettingsController.getInstance().getSamSave()) {
                if (controller.getGatewayConfigData() != null){
                    controller.writeConfigToLock(controller.getGatewayConfigData());
                } else {
                    controller.writeConfigToLock(controller.getConfigData());
                }
            } else {
                controller.updateDevice();
            }
        } else {
            controller.updateDevice();
        }
    }

    public void registerOnSaveListener(onSaveListener listener){
        saveListener = listener;
    }

    public void unRegisterOnSaveListener(){
        saveListener = null;
    }


    @Override
    public void enablesDrawer(boolean enable) {
        // no-op
    }

    @Override
    public void onDeviceSave(boolean saved) {
        // On success only the progress is dismissed and a confirmation shown; no door sync runs.
        if (saved) {
            AlLog.i("BLE & Web Settings Saved");
            dismissProgress();
            if(isVisible()) {
                SnackbarUtility.showMessage(
                        this.getContext(),
                        this.getView(),
                        -1,
                        getString(R.string.ui_device_update),
                        Snackbar.LENGTH_SHORT);
            }
        } else {
            AlLog.i("BLE & Web Settings not Saved");
            // Not saved but connected: settings listeners are dropped and this fragment is
            // registered with DoorSyncController with scheduled sync on, so later progress arrives
            // through the sync callbacks below; this is also passed as the door file update
            // listener, together with the fragment's compositeDisposable.
            if (DeviceSettingsController.getInstance().isConnected()){
                DeviceSettingsController.getInstance().unregisterListeners();
                AlLog.d("Performing door file update");
                DoorSyncController.getInstance().registerUIListener(this);
                DoorSyncController.getInstance().setScheduleSync(true);

                DoorSyncController.getInstance().updateDoorFile(requireContext(),
                        DeviceSettingsController.getInstance().getCurrBleDevice(),
                        DeviceSettingsController.getInstance().getCurrWebDevice(),
                        false, false, this, compositeDisposable);
            } else {
                dismissProgress();
                if (isVisible()) {
                    // The door-file-required hint appears only when the host is
                    // ListDevicesActivity; in any other host a failure while disconnected ends
                    // after the progress is dismissed, with no message.
                    if (getActivity() instanceof ListDevicesActivity) {
                        SnackbarUtility.showMessage(this.getContext(),
                                this.getView(),
                                -1,
                                getString(R.string.ui_device_door_file_required),
                                Snackbar.LENGTH_SHORT);
                    }
                }
            }

        }
    }

    @Override
    public void syncSuccessful(){
        dismissProgress();
        AlLog.i("Door syncSuccessful");
        String message = "";

        // getString needs an attached fragment, so a detached fragment keeps the empty message and
        // skips the snackbar, while the flags and listener below are still reset.
        if (isAdded()) {
            message = getString(R.string.ui_device_update);
        }

        //check if SamServer_GUI is true
        if (DoorSyncController.getInstance().getSamServerGUI()) {
            if (isAdded()) {
                message = getString(R.string.ui_sync_successful);
            }
            DoorSyncController.getInstance().setSamServerGUI(false);
        }

        DoorSyncController.getInstance().setScheduleSync(false);
        DoorSyncController.getInstance().unRegisterUIListener();
        if (isVisible()) {
            if (!TextUtils.isEmpty(message)) {
                SnackbarUtility.showMessage(
                    this.getContext(),
                    this.getView(),
                    -1,
                    message,
                    Snackbar.LENGTH_SHORT
                );
            }
        }

        // The save listener is notified even when the fragment is detached or hidden.
        if (saveListener != null){
            saveListener.onSaved();
        }
    }

    @Override
    public void syncSuccessfulAuditFailed(){
        dismissProgress();
        DoorSyncController.getInstance().setScheduleSync(false);
        // Returns early when detached because the getString calls below would fail; the UI
        // listener is still unregistered, so this path leaves the same controller state as the
        // attached one.
        if (!isAdded()) {
            DoorSyncController.getInstance().unRegisterUIListener();
            return;
        }
        String message_one = getString(R.string.ui_snackbar_one);
        String message_two = getString(R.string.ui_snackbar_success);
        String message_three = getString(R.string.ui_snackbar_two);
        String message_four = getString(R.string.ui_device_update_audit_failed);

        // The four strings are joined and parsed as HTML; API 24 and later take the
        // FROM_HTML_MODE_LEGACY flag, and earlier versions use the one-argument form.
        String message = message_one + message_two + message_three + message_four;
        Spanned result;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            result = Html.fromHtml(message, Html.FROM_HTML_MODE_LEGACY);
        } else {
            result = Html.fromHtml(message);
        }
        DoorSyncController.getInstance().unRegisterUIListener();
        if (isVisible()) {
            SnackbarUtility.showMessage(
                    this.getContext(),
                    this.getView(),
                    -1,
                    result,
                    Snackbar.LENGTH_LONG
            );
        }
    }

    @Override
    public void syncFailed(String message){
        dismissProgress();

        // When the controller reports error 11, the passed message is replaced by the fixed
        // DNS-failure text.
        if (DoorSyncController.getInstance().getError11()){
            message = "DNS Failure. Failed to resolve host IP. Confirm Host Configuration settings and try again. (ref. code 11)";
        }
        if (isVisible()) {
            SnackbarUtility.showMessage(
                    this.getContext(),
                    this.getView(),
                    -1,
                    message,
                    Snackbar.LENGTH_SHORT
            );
        }
        // Sync state is reset after the message, whether or not the message was shown.
        DoorSyncController.getInstance().setScheduleSync(false);
        DoorSyncController.getInstance().unRegisterUIListener();
    }

    @Override
    public void connectingServer(){
        AlLog.d("status: connecting to server");
        if (isVisible()) {
            SnackbarUtility.showMessage(
                    this.getContext(),
                    this.getView(),
                    -1,
                    getString(R.string.ui_firmware_initiate),
                    Snackbar.LENGTH_INDEFINITE
            );
        }
    }

    @Override
    public void downloadingDatabase (){
        // The dismiss action on this indefinite snackbar resets the sync controller's timer before
        // it closes the snackbar.
        if (isVisible()) {
            SnackbarUtility.showMessage(
                this.getContext(),
                this.getView(),
                -1,
                R.string.ui_update_from_server,
                Snackbar.LENGTH_INDEFINITE,
                R.string.ui_dismiss,
                view -> {
                    DoorSyncController.getInstance().resetTimer();
                    SnackbarUtility.dismiss();
                }
            );
        }
    }

    @Override
    public void connectingSync(){
        /* no-op */
    }

    @Override
    public void connectSync(){
        if (isVisible()) {
            SnackbarUtility.showMessage(
                    this.getContext(),
                    this.getView(),
                    -1,
                    getString(R.string.ui_connecting_device),
                    Snackbar.LENGTH_INDEFINITE
            );
        }
    }

    /**
     * Shows the saving progress text through the host BaseActivity.
     */
    @Override
    public void updatingBle(){
        ((BaseActivity) getActivity()).setProgress(getString(R.string.progress_saving));
    }

    @Override
    public void onConnected(){
        /* no-op */
    }

    @Override
    public void onDisconnected(){
        /* no-op */
    }

    @Override
    public void onDeviceConfigError(Exception ex){
        /* no-op */
    }

    @Override
    public void onUpdateDoorFile(Exception ex){
        // A null exception leads to no UI action here; an exception ends the sync and shows either
        // the SSL peer-verification message itself or the generic door-file-required text.
        if (ex != null){
            dismissProgress();
            DoorSyncController.getInstance().unRegisterUIListener();
            if (isVisible()) {
                String message = (ex instanceof SSLPeerUnverifiedException) ? ex.getLocalizedMessage() : getString(R.string.ui_device_door_file_required);
                SnackbarUtility.showMessage(
                        this.getContext(),
                        this.getView(),
                        -1,
                        message,
                        Snackbar.LENGTH_SHORT
                );
            }
        }
    }

    @Override
    public void hmacFailed(){
        /* no-op */
    }

    @Override
    public void onRunDiagnostics(){
        /* no-op */
    }

    @Override
    public void onCalibrateDPS(){
        /* no-op */
    }
}
