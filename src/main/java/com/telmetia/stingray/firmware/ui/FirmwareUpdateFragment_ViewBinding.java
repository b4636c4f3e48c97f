/*
 * Binds the eight views of a FirmwareUpdateFragment layout into that fragment's fields, and clears
 * them again. The constructor looks up each view by ID in the given source view and casts it to
 * the field's type. unbind nulls the same fields, and it can run only once per binding because it
 * clears target first.
 */
package com.telmetia.stingray.firmware.ui;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telmetia.stingray.R;

public class FirmwareUpdateFragment_ViewBinding implements Unbinder {
  public FirmwareUpdateFragment target;

  @UiThread
  public FirmwareUpdateFragment_ViewBinding(FirmwareUpdateFragment target, View source) {
    // Kept so unbind knows which fragment to clear; setting it to null afterward marks the binding
    // as spent.
    this.target = target;

    // Each lookup throws an exception naming the quoted field if source has no view with that ID
    // or the view is of another class.
    target.currentVersion = Utils.findRequiredViewAsType(source, R.id.current_version, "field 'currentVersion'", TextView.class);
    target.statusMessage = Utils.findRequiredViewAsType(source, R.id.status_message, "field 'statusMessage'", TextView.class);
    target.updateButton = Utils.findRequiredViewAsType(source, R.id.update_button, "field 'updateButton'", Button.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    // deviceImage is filled from R.id.device_icon and progressSpinner from R.id.loadingPanel, so a
    // renamed layout ID must be matched by ID, not by field name.
    target.deviceImage = Utils.findRequiredViewAsType(source, R.id.device_icon, "field 'deviceImage'", ImageView.class);
    target.relativeLayout = Utils.findRequiredViewAsType(source, R.id.relativeLayout, "field 'relativeLayout'", RelativeLayout.class);
    target.constraintLayout = Utils.findRequiredViewAsType(source, R.id.constraintLayout, "field 'constraintLayout'", ConstraintLayout.class);
    target.progressSpinner = Utils.findRequiredViewAsType(source, R.id.loadingPanel, "field 'progressSpinner'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FirmwareUpdateFragment target = this.target;
    // A second unbind call lands here and throws, because the first call already set target to
    // null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.currentVersion = null;
    target.statusMessage = null;
    target.updateButton = null;
    target.progressBar = null;
    target.deviceImage = null;
    target.relativeLayout = null;
    target.constraintLayout = null;
    target.progressSpinner = null;
  }
}
