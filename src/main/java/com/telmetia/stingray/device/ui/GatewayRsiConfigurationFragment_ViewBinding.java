/*
 * Binds the RSI address and the low and high door text views of GatewayRsiConfigurationFragment
 * from a root view, and nulls them in unbind. Every lookup is required and type-checked as
 * TextView, so a layout missing one of these ids fails at binding. unbind may run once only.
 */
package com.telmetia.stingray.device.ui;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telmetia.stingray.R;

public class GatewayRsiConfigurationFragment_ViewBinding implements Unbinder {
    public GatewayRsiConfigurationFragment target;

    @UiThread
    public GatewayRsiConfigurationFragment_ViewBinding(GatewayRsiConfigurationFragment target, View source) {
        this.target = target;

        // The view ids differ from the field names: gatewayRS48Address feeds rsiAddress, and the
        // two door ids feed lowDoor and highDoor.
        target.rsiAddress = Utils.findRequiredViewAsType(source, R.id.gatewayRS48Address, "field 'rsiAddress'", TextView.class);
        target.lowDoor = Utils.findRequiredViewAsType(source, R.id.gatewayLowDoorAddress, "field 'lowDoor'", TextView.class);
        target.highDoor = Utils.findRequiredViewAsType(source, R.id.gateWayHighDoorAddress, "field 'highDoor'", TextView.class);
        // these views must be present but are not kept on the fragment
        Utils.findRequiredViewAsType(source, R.id.fdrNote, "field 'fdrNote'", TextView.class);
        Utils.findRequiredViewAsType(source, R.id.hostProtocol, "field 'hostConfig'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        GatewayRsiConfigurationFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target first makes a second unbind throw IllegalStateException.
        this.target = null;

        target.rsiAddress = null;
        target.lowDoor = null;
        target.highDoor = null;
    }
}
