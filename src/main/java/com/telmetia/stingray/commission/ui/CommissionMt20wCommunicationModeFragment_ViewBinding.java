/*
 * Binds a CommissionMt20wCommunicationModeFragment to its layout. The constructor stores the
 * buttonUsbMode and buttonWifiMode buttons in the fragment's fields of the same names. unbind
 * detaches the fragment and nulls both fields.
 */
package com.telmetia.stingray.commission.ui;

import android.view.View;
import android.widget.Button;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telmetia.stingray.R;

public class CommissionMt20wCommunicationModeFragment_ViewBinding implements Unbinder {
  public CommissionMt20wCommunicationModeFragment target;

  @UiThread
  public CommissionMt20wCommunicationModeFragment_ViewBinding(
      CommissionMt20wCommunicationModeFragment target, View source) {
    this.target = target;

    // Both lookups are required: a missing id, or a view that is not an AppCompatButton, throws
    // IllegalStateException and aborts the constructor.
    target.buttonUsbMode = Utils.findRequiredViewAsType(source, R.id.buttonUsbMode, "field 'buttonUsbMode'", androidx.appcompat.widget.AppCompatButton.class);
    target.buttonWifiMode = Utils.findRequiredViewAsType(source, R.id.buttonWifiMode, "field 'buttonWifiMode'", androidx.appcompat.widget.AppCompatButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CommissionMt20wCommunicationModeFragment target = this.target;
    // Throws when unbind has already run once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.buttonUsbMode = null;
    target.buttonWifiMode = null;
  }
}
