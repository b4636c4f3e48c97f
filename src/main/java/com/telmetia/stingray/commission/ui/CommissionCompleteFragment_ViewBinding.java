/*
 * Stores the completion screen's two buttons, buttonAddAnotherLock and buttonFinish, on the
 * fragment from a view root, and nulls both on unbind so the fragment no longer references views
 * of a torn-down layout.
 */
package com.telmetia.stingray.commission.ui;

import android.view.View;
import android.widget.Button;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telmetia.stingray.R;

public class CommissionCompleteFragment_ViewBinding implements Unbinder {
  public CommissionCompleteFragment target;

  @UiThread
  public CommissionCompleteFragment_ViewBinding(CommissionCompleteFragment target, View source) {
    this.target = target;

    target.buttonAddAnotherLock = Utils.findRequiredViewAsType(source, R.id.buttonAddAnotherLock, "field 'buttonAddAnotherLock'", Button.class);
    target.buttonFinish = Utils.findRequiredViewAsType(source, R.id.buttonFinish, "field 'buttonFinish'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CommissionCompleteFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling the target first makes a second unbind throw instead of silently repeating.
    this.target = null;

    target.buttonAddAnotherLock = null;
    target.buttonFinish = null;
  }
}
