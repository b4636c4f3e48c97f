/*
 * Binds the fragment's doorNumberPicker field to the R.id.doorNumberPicker view in the inflated
 * layout, failing if that view is missing or of another type, and clears the field again on
 * unbind.
 */
package com.telmetia.stingray.device.ui;

import android.view.View;
import android.widget.NumberPicker;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telmetia.stingray.R;

public class GatewayRsiCreateLinkFragment_ViewBinding implements Unbinder {
  public GatewayRsiCreateLinkFragment target;

  @UiThread
  public GatewayRsiCreateLinkFragment_ViewBinding(GatewayRsiCreateLinkFragment target,
      View source) {
    this.target = target;

    target.doorNumberPicker = Utils.findRequiredViewAsType(source, R.id.doorNumberPicker, "field 'doorNumberPicker'", NumberPicker.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GatewayRsiCreateLinkFragment target = this.target;
    // target is nulled on the first unbind, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.doorNumberPicker = null;
  }
}
