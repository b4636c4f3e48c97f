/*
 * Binds the device-naming screen's input layout, text field, name spinner and device image from a
 * view root onto the fragment; unbind nulls the same four fields and throws if the binding was
 * already cleared.
 */
package com.telmetia.stingray.commission.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telmetia.stingray.R;
import com.google.android.material.textfield.TextInputLayout;

public class CommissionDeviceNameFragment_ViewBinding implements Unbinder {
  public CommissionDeviceNameFragment target;

  @UiThread
  public CommissionDeviceNameFragment_ViewBinding(CommissionDeviceNameFragment target,
      View source) {
    this.target = target;

    target.deviceNameLayout = Utils.findRequiredViewAsType(source, R.id.commissionWizard_deviceNameLayout, "field 'deviceNameLayout'", TextInputLayout.class);
    // Cast to AppCompatEditText, so the layout must supply that class or a subclass under this id;
    // the spinner below must likewise be an AppCompatSpinner.
    target.editDeviceName = Utils.findRequiredViewAsType(source, R.id.commissionWizard_editDeviceName, "field 'editDeviceName'", androidx.appcompat.widget.AppCompatEditText.class);
    target.spinnerDeviceNames = Utils.findRequiredViewAsType(source, R.id.deviceNameSpinner, "field 'spinnerDeviceNames'", androidx.appcompat.widget.AppCompatSpinner.class);
    // Looked up as a plain ImageView, unlike the calibration screen's AppCompatImageView lookup on
    // the same id.
    target.deviceImage = Utils.findRequiredViewAsType(source, R.id.deviceImage, "field 'deviceImage'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CommissionDeviceNameFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.deviceNameLayout = null;
    target.editDeviceName = null;
    target.spinnerDeviceNames = null;
    target.deviceImage = null;
  }
}
