/*
 * Binds a SelectDeviceTypesFragment to its layout by storing the RecyclerView with id
 * list_device_types in mRecyclerDeviceTypes. unbind clears that field.
 */
package com.telmetia.stingray.commission.ui;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telmetia.stingray.R;

public class SelectDeviceTypesFragment_ViewBinding implements Unbinder {
  public SelectDeviceTypesFragment target;

  @UiThread
  public SelectDeviceTypesFragment_ViewBinding(SelectDeviceTypesFragment target, View source) {
    this.target = target;

    // Throws IllegalStateException if list_device_types is missing from source or is not a
    // RecyclerView.
    target.mRecyclerDeviceTypes = Utils.findRequiredViewAsType(source, R.id.list_device_types, "field 'mRecyclerDeviceTypes'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SelectDeviceTypesFragment target = this.target;
    // A second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerDeviceTypes = null;
  }
}
