/*
 * Looks up three text-input layouts and their edit texts, for the lock Wi-Fi server, websocket IP
 * server URL and CA server URL, by id in the source view and stores them in the fragment's fields.
 * unbind nulls all six and may run only once. findRequiredViewAsType fails when a view is missing
 * or of another type, naming the field from its description string.
 */
package com.telmetia.stingray.device.ui;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telmetia.stingray.R;
import com.google.android.material.textfield.TextInputLayout;

public class HostConfigurationFragment_ViewBinding implements Unbinder {

    public HostConfigurationFragment target;

    @UiThread
    public HostConfigurationFragment_ViewBinding(HostConfigurationFragment target, View source) {
        this.target = target;

        // Each layout is bound next to the edit text it wraps, pair by pair.
        target.tilLockWifiServer = Utils.findRequiredViewAsType(source, R.id.textInputLayout_editLockWifiServer, "field 'tilLockWifiServer'", TextInputLayout.class);
        target.etLockWifiServer = Utils.findRequiredViewAsType(source, R.id.editLockWifiServer, "field 'etLockWifiServer'", EditText.class);
        target.tilWebsocketIpServerUrl = Utils.findRequiredViewAsType(source, R.id.textInputLayout_editWebsocketIpServerUrl, "field 'tilWebsocketIpServerUrl'", TextInputLayout.class);
        target.etWebsocketIpServerUrl = Utils.findRequiredViewAsType(source, R.id.editWebsocketIpServerUrl, "field 'etWebsocketIpServerUrl'", EditText.class);
        target.tilCaServerUrl = Utils.findRequiredViewAsType(source, R.id.textInputLayout_editCaServerUrl, "field 'tilCaServerUrl'", TextInputLayout.class);
        target.etCaServerUrl = Utils.findRequiredViewAsType(source, R.id.editCaServerUrl, "field 'etCaServerUrl'", EditText.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        HostConfigurationFragment target = this.target;
        // Nulling target first makes any second unbind call throw here.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.tilLockWifiServer = null;
        target.etLockWifiServer = null;
        target.tilWebsocketIpServerUrl = null;
        target.etWebsocketIpServerUrl = null;
        target.tilCaServerUrl = null;
        target.etCaServerUrl = null;
    }
}
