/*
 * Binds the gateway communication mode screen's buttonRsiMode and buttonIpMode onto the fragment
 * from a view root, and clears both on unbind.
 */
package com.telmetia.stingray.commission.ui;

import android.view.View;
import android.widget.Button;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telmetia.stingray.R;

public class CommissionGatewayCommunicationModeFragment_ViewBinding implements Unbinder {
  public CommissionGatewayCommunicationModeFragment target;

  @UiThread
  public CommissionGatewayCommunicationModeFragment_ViewBinding(
      CommissionGatewayCommunicationModeFragment target, View source) {
    this.target = target;

    // Each button must be an AppCompatButton; a missing or differently typed view makes the
    // constructor throw and leaves the later field unset.
    target.buttonRsiMode = Utils.findRequiredViewAsType(source, R.id.buttonRsiMode, "field 'buttonRsiMode'", androidx.appcompat.widget.AppCompatButton.class);
    target.buttonIpMode = Utils.findRequiredViewAsType(source, R.id.buttonIpMode, "field 'buttonIpMode'", androidx.appcompat.widget.AppCompatButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CommissionGatewayCommunicationModeFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Once cleared, this binding cannot be reused, and binding again needs a new instance.
    this.target = null;

    target.buttonRsiMode = null;
    target.buttonIpMode = null;
  }
}
