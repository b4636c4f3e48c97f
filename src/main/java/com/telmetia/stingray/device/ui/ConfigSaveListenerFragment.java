/*
 * Dismisses the host's progress indicator when a device save completes and, if the fragment is on
 * screen, shows a short device-updated snackbar; subclasses inherit this as their
 * DeviceSettingsController save callback.
 */
package com.telmetia.stingray.device.ui;

import com.google.android.material.snackbar.Snackbar;
import com.telmetia.stingray.BaseActivity;
import com.telmetia.stingray.R;
import com.telmetia.stingray.common.ui.BaseFragment;
import com.telmetia.stingray.common.utility.SnackbarUtility;
import com.telmetia.stingray.device.domain.DeviceSettingsController;

public abstract class ConfigSaveListenerFragment extends BaseFragment implements DeviceSettingsController.SaveListener {

    @Override
    public void onDeviceSave(boolean saved) {
        // The instanceof check skips dismissal when the host activity is absent or is not a
        // BaseActivity.
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).dismissProgress();
        }

        if(isVisible()) {
            SnackbarUtility.showMessage(
                    this.getContext(),
                    this.getView(),
                    -1,
                    getString(R.string.ui_device_update),
                    Snackbar.LENGTH_SHORT
            );
        }
    }
}
