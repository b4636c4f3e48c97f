/*
 * Copies the instruction RecyclerView from the link-mode layout into the fragment's field and
 * clears it again on unbind. The constructor throws if the view is missing or has another type.
 * Setting target to null makes a second unbind throw instead of running twice.
 */
package com.telmetia.stingray.device.ui;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telmetia.stingray.R;

public class GatewayLinkModeInstructionsFragment_ViewBinding implements Unbinder {
  public GatewayLinkModeInstructionsFragment target;

  @UiThread
  public GatewayLinkModeInstructionsFragment_ViewBinding(GatewayLinkModeInstructionsFragment target,
      View source) {
    this.target = target;

    // onViewCreated uses this field, so this binding must run before that method.
    target.rvInstructionsList = Utils.findRequiredViewAsType(source, R.id.link_instruction_list, "field 'rvInstructionsList'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GatewayLinkModeInstructionsFragment target = this.target;
    // Guards against unbinding twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvInstructionsList = null;
  }
}
