/*
 * Binds the firmware update information screen's progress text view onto the fragment and nulls it
 * on unbind, which throws if called a second time.
 */
package com.telmetia.stingray.commission.ui;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telmetia.stingray.R;

public class CommissionFirmwareUpdateInformationFragment_ViewBinding implements Unbinder {
  public CommissionFirmwareUpdateInformationFragment target;

  @UiThread
  public CommissionFirmwareUpdateInformationFragment_ViewBinding(
      CommissionFirmwareUpdateInformationFragment target, View source) {
    this.target = target;

    // The view under textProgress must be an AppCompatTextView, otherwise the lookup throws with
    // the field description in its message.
    target.textProgress = Utils.findRequiredViewAsType(source, R.id.textProgress, "field 'textProgress'", androidx.appcompat.widget.AppCompatTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CommissionFirmwareUpdateInformationFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textProgress = null;
  }
}
