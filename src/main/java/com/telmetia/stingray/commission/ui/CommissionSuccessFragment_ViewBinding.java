/*
 * Binds a CommissionSuccessFragment to its layout by storing the captureSuccessMessage text view
 * in the matching field. unbind clears that field and the target reference.
 */
package com.telmetia.stingray.commission.ui;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telmetia.stingray.R;

public class CommissionSuccessFragment_ViewBinding implements Unbinder {
  public CommissionSuccessFragment target;

  @UiThread
  public CommissionSuccessFragment_ViewBinding(CommissionSuccessFragment target, View source) {
    this.target = target;

    // Throws IllegalStateException if captureSuccessMessage is missing from source or is not an
    // AppCompatTextView.
    target.captureSuccessMessage = Utils.findRequiredViewAsType(source, R.id.captureSuccessMessage, "field 'captureSuccessMessage'", androidx.appcompat.widget.AppCompatTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CommissionSuccessFragment target = this.target;
    // A repeated unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.captureSuccessMessage = null;
  }
}
