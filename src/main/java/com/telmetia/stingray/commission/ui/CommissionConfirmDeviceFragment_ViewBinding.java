/*
 * Binds three views of the device confirmation screen onto the fragment: a blinking-status text, a
 * loading indicator and an image. Unbind releases them and may run only once.
 */
package com.telmetia.stingray.commission.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telmetia.stingray.R;

public class CommissionConfirmDeviceFragment_ViewBinding implements Unbinder {
  public CommissionConfirmDeviceFragment target;

  @UiThread
  public CommissionConfirmDeviceFragment_ViewBinding(CommissionConfirmDeviceFragment target,
      View source) {
    this.target = target;

    target.deviceBlinkingText = Utils.findRequiredViewAsType(source, R.id.isReaderBlinking, "field 'deviceBlinkingText'", androidx.appcompat.widget.AppCompatTextView.class);
    // Looked up as the ProgressBar that the field holds.
    target.loadingPanel = Utils.findRequiredViewAsType(source, R.id.loadingPanel, "field 'loadingPanel'", android.widget.ProgressBar.class);
    // deviceAnimation comes from the deviceImage id, the same id that other commission screens
    // bind as their device image.
    target.deviceAnimation = Utils.findRequiredViewAsType(source, R.id.deviceImage, "field 'deviceAnimation'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CommissionConfirmDeviceFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // From here on the local copy is the only route to the fragment, so the field resets below
    // still reach it.
    this.target = null;

    target.deviceBlinkingText = null;
    target.loadingPanel = null;
    target.deviceAnimation = null;
  }
}
