/*
 * Binds a CommissionUsbInstructionFragment to its layout by storing the buttonSendLink button in
 * the fragment. unbind clears that field.
 */
package com.telmetia.stingray.commission.ui;

import android.view.View;
import android.widget.Button;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telmetia.stingray.R;

public class CommissionUsbInstructionFragment_ViewBinding implements Unbinder {
  public CommissionUsbInstructionFragment target;

  @UiThread
  public CommissionUsbInstructionFragment_ViewBinding(CommissionUsbInstructionFragment target,
      View source) {
    this.target = target;

    // This lookup is required: it throws IllegalStateException if buttonSendLink is absent or is
    // not an AppCompatButton.
    target.buttonSendLink = Utils.findRequiredViewAsType(source, R.id.buttonSendLink, "field 'buttonSendLink'", androidx.appcompat.widget.AppCompatButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CommissionUsbInstructionFragment target = this.target;
    // Only one unbind is allowed per binding; a second one throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.buttonSendLink = null;
  }
}
