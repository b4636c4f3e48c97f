/*
 * Binds a CommissionLockFunctionFragment to its layout by storing the RecyclerView with id
 * recyclerLockFunction in mRecyclerLockFunction. unbind clears that field again.
 */
package com.telmetia.stingray.commission.ui;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telmetia.stingray.R;

public class CommissionLockFunctionFragment_ViewBinding implements Unbinder {
  public CommissionLockFunctionFragment target;

  @UiThread
  public CommissionLockFunctionFragment_ViewBinding(CommissionLockFunctionFragment target,
      View source) {
    this.target = target;

    // Throws IllegalStateException if source has no such id or the view found is not a
    // RecyclerView.
    target.mRecyclerLockFunction = Utils.findRequiredViewAsType(source, R.id.recyclerLockFunction, "field 'mRecyclerLockFunction'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CommissionLockFunctionFragment target = this.target;
    // Guards against a second unbind, which would otherwise find no target to clear.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerLockFunction = null;
  }
}
