/*
 * Binds the Wi-Fi list dialog's recycler view, swipe-to-refresh layout and cancel button from the
 * inflated view by id, and nulls them in unbind. The dialog's onViewCreated dereferences all three
 * fields, so they must be bound by then.
 */
package com.telmetia.stingray.device.ui;

import android.view.View;
import android.widget.Button;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telmetia.stingray.R;
import com.telmetia.stingray.common.utility.CustomSwipeRefreshLayout;

public class WifiListDialogFragment_ViewBinding implements Unbinder {
  public WifiListDialogFragment target;

  @UiThread
  public WifiListDialogFragment_ViewBinding(WifiListDialogFragment target, View source) {
    this.target = target;

    target.wifiList = Utils.findRequiredViewAsType(source, R.id.wifiList, "field 'wifiList'", RecyclerView.class);
    // The swipe layout is looked up as the app's CustomSwipeRefreshLayout type, because the dialog
    // calls setSwipeableChildren on it.
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swiperefresh, "field 'mSwipeRefreshLayout'", CustomSwipeRefreshLayout.class);
    target.cancelButton = Utils.findRequiredViewAsType(source, R.id.cancelButton, "field 'cancelButton'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WifiListDialogFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.wifiList = null;
    target.mSwipeRefreshLayout = null;
    target.cancelButton = null;
  }
}
