/*
 * Wires the fragment's Wi-Fi test button and its two result text views to their layout views by
 * id, and clears those fields again. The constructor fills the fields from the source view, and
 * unbind nulls them and may run only once per binding.
 */
package com.telmetia.stingray.device.ui;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telmetia.stingray.R;

public class WifiConnectionTestFragment_ViewBinding implements Unbinder {
  public WifiConnectionTestFragment target;

  @UiThread
  public WifiConnectionTestFragment_ViewBinding(WifiConnectionTestFragment target, View source) {
    this.target = target;

    target.wifiTestButton = Utils.findRequiredViewAsType(source, R.id.testWifiButton, "field 'wifiTestButton'", Button.class);
    target.successFailureText = Utils.findRequiredViewAsType(source, R.id.successFailureText, "field 'successFailureText'", TextView.class);
    target.successFailureMessage = Utils.findRequiredViewAsType(source, R.id.successFailureMessage, "field 'successFailureMessage'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WifiConnectionTestFragment target = this.target;
    // After the first unbind the target is already null, so any repeat call throws here instead of
    // clearing fields a second time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.wifiTestButton = null;
    target.successFailureText = null;
    target.successFailureMessage = null;
  }
}
