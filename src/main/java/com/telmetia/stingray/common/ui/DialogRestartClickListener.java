/*
 * Dispatches a dialog button click to one of three actions chosen by classId, acting on target. Id
 * 1 passes target to a static method of ListDevicesActivity_old. Id 2 treats target as a
 * GatewayHostConfigurationFragment and any other id as a LockBleConfigDetailFragment; both log
 * through AlLog.wtf, start MainActivity from the fragment and finish its activity.
 */
package com.telmetia.stingray.common.ui;

import android.content.DialogInterface;
import android.content.Intent;

import com.telmetia.logging.AlLog;
import com.telmetia.stingray.MainActivity;
import com.telmetia.stingray.device.ListDevicesActivity_old;
import com.telmetia.stingray.device.ui.GatewayHostConfigurationFragment;
import com.telmetia.stingray.device.ui.LockBleConfigDetailFragment;

public final class DialogRestartClickListener implements DialogInterface.OnClickListener {
    public final int classId;
    public final Object target;

    /**
     * Argument order is target then id; target must be of the type that the id selects, or onClick
     * fails with a ClassCastException.
     */
    public DialogRestartClickListener(Object obj, int i) {
        this.classId = i;
        this.target = obj;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.classId) {
            case 1: {
                ListDevicesActivity_old.$r8$lambda$CeGVpoy8pGJ8NA4bS1YbTUe9fg8((ListDevicesActivity_old) this.target);
                return;
            }
            case 2: {
                GatewayHostConfigurationFragment gatewayHostConfigurationFragment = (GatewayHostConfigurationFragment) this.target;
                AlLog.wtf("Restart Main Activity due to NULL Engage App class");
                // MainActivity is started before the current activity finishes, and getActivity
                // must still be non-null when the button is tapped.
                gatewayHostConfigurationFragment.startActivity(new Intent(gatewayHostConfigurationFragment.getActivity(), MainActivity.class));
                gatewayHostConfigurationFragment.getActivity().finish();
                return;
            }
            default: {
                LockBleConfigDetailFragment lockBleConfigDetailFragment = (LockBleConfigDetailFragment) this.target;
                AlLog.wtf("Restart Main Activity due to NULL Engage App class");
                lockBleConfigDetailFragment.startActivity(new Intent(lockBleConfigDetailFragment.getActivity(), MainActivity.class));
                lockBleConfigDetailFragment.getActivity().finish();
                return;
            }
        }
    }
}
