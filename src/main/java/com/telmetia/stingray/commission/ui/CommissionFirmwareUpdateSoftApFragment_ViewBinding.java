/*
 * Binds the description and progress texts of the SoftAp firmware update screen onto the fragment
 * and clears them on unbind.
 */
package com.telmetia.stingray.commission.ui;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telmetia.stingray.R;

public class CommissionFirmwareUpdateSoftApFragment_ViewBinding implements Unbinder {
  public CommissionFirmwareUpdateSoftApFragment target;

  @UiThread
  public CommissionFirmwareUpdateSoftApFragment_ViewBinding(
      CommissionFirmwareUpdateSoftApFragment target, View source) {
    this.target = target;

    target.textDescription = Utils.findRequiredViewAsType(source, R.id.textDescription, "field 'textDescription'", AppCompatTextView.class);
    // messageInfo is filled from the textProgress id, the same id that the information screen
    // binds as textProgress.
    target.messageInfo = Utils.findRequiredViewAsType(source, R.id.textProgress, "field 'messageInfo'", AppCompatTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CommissionFirmwareUpdateSoftApFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the binding's reference first makes a repeat unbind throw rather than null the
    // fragment's fields twice.
    this.target = null;

    target.textDescription = null;
    target.messageInfo = null;
  }
}
