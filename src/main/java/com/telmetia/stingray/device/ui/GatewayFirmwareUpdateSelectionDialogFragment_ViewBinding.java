/*
 * Binds the firmware selection dialog's views: the constructor looks up three views by id in
 * source and assigns them to the target's fields, and unbind nulls those fields.
 */
package com.telmetia.stingray.device.ui;

import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telmetia.stingray.R;

public class GatewayFirmwareUpdateSelectionDialogFragment_ViewBinding implements Unbinder {
  public GatewayFirmwareUpdateSelectionDialogFragment target;

  @UiThread
  public GatewayFirmwareUpdateSelectionDialogFragment_ViewBinding(
      GatewayFirmwareUpdateSelectionDialogFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from the layout or the view has another
    // type; the quoted string names the field in that error.
    target.expandableListFirmwares = Utils.findRequiredViewAsType(source, R.id.expandableListFirmwares, "field 'expandableListFirmwares'", ExpandableListView.class);
    target.cancelButton = Utils.findRequiredViewAsType(source, R.id.cancel_button, "field 'cancelButton'", Button.class);
    target.okButton = Utils.findRequiredViewAsType(source, R.id.ok_button, "field 'okButton'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GatewayFirmwareUpdateSelectionDialogFragment target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.expandableListFirmwares = null;
    target.cancelButton = null;
    target.okButton = null;
  }
}
