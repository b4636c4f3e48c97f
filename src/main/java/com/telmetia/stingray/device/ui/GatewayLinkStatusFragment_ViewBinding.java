/*
 * Copies the link status text, the instruction text and the abort button from the link status
 * layout into the fragment's fields, and nulls them on unbind. Each lookup goes by id under the
 * given root view and throws when a view is missing or has the wrong type. unbind drops its target
 * first, so a repeated call throws.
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

public class GatewayLinkStatusFragment_ViewBinding implements Unbinder {
  public GatewayLinkStatusFragment target;

  @UiThread
  public GatewayLinkStatusFragment_ViewBinding(GatewayLinkStatusFragment target, View source) {
    this.target = target;

    // All three views are required, so a layout lacking any of these ids fails at binding time
    // rather than later.
    target.linkStatusText = Utils.findRequiredViewAsType(source, R.id.linkStatus, "field 'linkStatusText'", TextView.class);
    target.linkInstruction = Utils.findRequiredViewAsType(source, R.id.linkInstruction, "field 'linkInstruction'", TextView.class);
    target.abort = Utils.findRequiredViewAsType(source, R.id.buttonAbort, "field 'abort'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GatewayLinkStatusFragment target = this.target;
    // Guards against unbinding twice: target is null after the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears every field that the constructor set.
    target.linkStatusText = null;
    target.linkInstruction = null;
    target.abort = null;
  }
}
