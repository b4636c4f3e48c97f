/*
 * Binds the five views of GatewayLinkingProgressFragment from a root view by id, and clears them
 * again in unbind. findRequiredViewAsType fails when a view is missing or has another type, so the
 * layout must hold every id used here. unbind may run only once; a second call throws
 * IllegalStateException.
 */
package com.telmetia.stingray.device.ui;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telmetia.stingray.R;

public class GatewayLinkingProgressFragment_ViewBinding implements Unbinder {
    public GatewayLinkingProgressFragment target;

    @UiThread
    public GatewayLinkingProgressFragment_ViewBinding(GatewayLinkingProgressFragment target, View source) {
        this.target = target;

        target.gatewayImage = Utils.findRequiredViewAsType(source, R.id.gatewayImage, "field 'gatewayImage'", ImageView.class);
        target.deviceImage = Utils.findRequiredViewAsType(source, R.id.deviceImage, "field 'deviceImage'", ImageView.class);
        target.connectionDotsImage = Utils.findRequiredViewAsType(source, R.id.connectionDots, "field 'connectionDotsImage'", ImageView.class);
        target.tvHeaderTitle = Utils.findRequiredViewAsType(source, R.id.headerText, "field 'tvHeaderTitle'", AppCompatTextView.class);
        target.tvLinkStatus = Utils.findRequiredViewAsType(source, R.id.linkStatus, "field 'tvLinkStatus'", AppCompatTextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        GatewayLinkingProgressFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // target is cleared before the fields are, so a repeated unbind is caught by the check
        // above.
        this.target = null;

        target.gatewayImage = null;
        target.deviceImage = null;
        target.connectionDotsImage = null;
        target.tvHeaderTitle = null;
        target.tvLinkStatus = null;
    }
}
