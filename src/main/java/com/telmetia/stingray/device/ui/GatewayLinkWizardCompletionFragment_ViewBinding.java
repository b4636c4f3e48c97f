/*
 * Connects the fragment's four view fields to views found by ID under a given root, and clears
 * them again on unbind. Each lookup must find a view of the stated type, and the field name in the
 * message describes a failed lookup.
 */
package com.telmetia.stingray.device.ui;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telmetia.stingray.R;

public class GatewayLinkWizardCompletionFragment_ViewBinding implements Unbinder {
  public GatewayLinkWizardCompletionFragment target;

  @UiThread
  public GatewayLinkWizardCompletionFragment_ViewBinding(GatewayLinkWizardCompletionFragment target,
      View source) {
    this.target = target;

    target.imageViewLinkResult = Utils.findRequiredViewAsType(source, R.id.imageView, "field 'imageViewLinkResult'", ImageView.class);
    target.buttonLinkAnotherDevice = Utils.findRequiredViewAsType(source, R.id.buttonLinkAnotherDevice, "field 'buttonLinkAnotherDevice'", Button.class);
    target.buttonFinish = Utils.findRequiredViewAsType(source, R.id.buttonFinish, "field 'buttonFinish'", Button.class);
    target.detailedMessage = Utils.findRequiredViewAsType(source, R.id.detailedMessage, "field 'detailedMessage'", AppCompatTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GatewayLinkWizardCompletionFragment target = this.target;
    // Because target is cleared just below, only the first unbind succeeds; any later call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls each view field so the fragment no longer refers to views from this root.
    target.imageViewLinkResult = null;
    target.buttonLinkAnotherDevice = null;
    target.buttonFinish = null;
    target.detailedMessage = null;
  }
}
