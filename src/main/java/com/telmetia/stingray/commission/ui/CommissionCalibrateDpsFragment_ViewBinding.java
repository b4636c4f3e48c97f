/*
 * Binds the calibration fragment's device image view from the given root and clears it on unbind,
 * throwing if unbind is called twice.
 */
package com.telmetia.stingray.commission.ui;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telmetia.stingray.R;

public class CommissionCalibrateDpsFragment_ViewBinding implements Unbinder {
  public CommissionCalibrateDpsFragment target;

  @UiThread
  public CommissionCalibrateDpsFragment_ViewBinding(CommissionCalibrateDpsFragment target, View source) {
    this.target = target;

    // Cast to AppCompatImageView, so the view under deviceImage must be that class or a subclass,
    // otherwise the lookup throws with the field description in its message.
    target.deviceImage = Utils.findRequiredViewAsType(source, R.id.deviceImage, "field 'deviceImage'", androidx.appcompat.widget.AppCompatImageView.class);
    Utils.findRequiredViewAsType(source, R.id.textDescription, "field 'instructionText'", AppCompatTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CommissionCalibrateDpsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.deviceImage = null;
  }
}
