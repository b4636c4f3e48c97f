/*
 * Binds the single message_info text view of a FirmwareUpdateSoftAPFragment into its messageInfo
 * field when constructed, and nulls that field in unbind, which throws IllegalStateException if
 * called a second time.
 */
package com.telmetia.stingray.firmware.ui;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telmetia.stingray.R;

public class FirmwareUpdateSoftAPFragment_ViewBinding implements Unbinder {
  public FirmwareUpdateSoftAPFragment target;

  @UiThread
  public FirmwareUpdateSoftAPFragment_ViewBinding(FirmwareUpdateSoftAPFragment target,
      View source) {
    this.target = target;

    // Throws, naming field 'messageInfo', if source has no view with this ID or if that view is
    // not an AppCompatTextView.
    target.messageInfo = Utils.findRequiredViewAsType(source, R.id.message_info, "field 'messageInfo'", AppCompatTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FirmwareUpdateSoftAPFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.messageInfo = null;
  }
}
