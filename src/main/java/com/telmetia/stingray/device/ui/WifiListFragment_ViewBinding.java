/*
 * Binds the Wi-Fi list fragment's recycler view and CustomSwipeRefreshLayout from its view by id,
 * and nulls both fields in unbind. Unlike the dialog's binding, this one has no cancel button.
 */
package com.telmetia.stingray.device.ui;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telmetia.stingray.R;
import com.telmetia.stingray.common.utility.CustomSwipeRefreshLayout;

public class WifiListFragment_ViewBinding implements Unbinder {
  public WifiListFragment target;

  @UiThread
  public WifiListFragment_ViewBinding(WifiListFragment target, View source) {
    this.target = target;

    target.wifiList = Utils.findRequiredViewAsType(source, R.id.wifiList, "field 'wifiList'", RecyclerView.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swiperefresh, "field 'mSwipeRefreshLayout'", CustomSwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WifiListFragment target = this.target;
    // A null target means unbind already ran, and this check turns a repeat call into an
    // IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.wifiList = null;
    target.mSwipeRefreshLayout = null;
  }
}
