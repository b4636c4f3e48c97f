/*
 * Binds the label_title and message_info text views of a FirmwareUpdateSoftAPWifiFragment into its
 * labelTitle and messageInfo fields, and clears both in unbind. The target field also serves as a
 * flag: unbind reads it, throws if it is already null, and nulls it before clearing the views.
 */
package com.telmetia.stingray.firmware.ui;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telmetia.stingray.R;

public class FirmwareUpdateSoftAPWifiFragment_ViewBinding implements Unbinder {
  public FirmwareUpdateSoftAPWifiFragment target;

  @UiThread
  public FirmwareUpdateSoftAPWifiFragment_ViewBinding(FirmwareUpdateSoftAPWifiFragment target,
      View source) {
    this.target = target;

    // Both lookups throw an exception naming the field if the ID is absent from source or the view
    // is not an AppCompatTextView.
    target.labelTitle = Utils.findRequiredViewAsType(source, R.id.label_title, "field 'labelTitle'", AppCompatTextView.class);
    target.messageInfo = Utils.findRequiredViewAsType(source, R.id.message_info, "field 'messageInfo'", AppCompatTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FirmwareUpdateSoftAPWifiFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.labelTitle = null;
    target.messageInfo = null;
  }
}
