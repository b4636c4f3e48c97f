/*
 * Binds a CommissionWifiListFragment to its layout. The constructor stores the wifiList
 * RecyclerView in the fragment, along with the swiperefresh view cast to the app's
 * CustomSwipeRefreshLayout. unbind nulls both fields.
 */
package com.telmetia.stingray.commission.ui;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telmetia.stingray.R;
import com.telmetia.stingray.common.utility.CustomSwipeRefreshLayout;

public class CommissionWifiListFragment_ViewBinding implements Unbinder {
  public CommissionWifiListFragment target;

  @UiThread
  public CommissionWifiListFragment_ViewBinding(CommissionWifiListFragment target, View source) {
    this.target = target;

    target.wifiList = Utils.findRequiredViewAsType(source, R.id.wifiList, "field 'wifiList'", RecyclerView.class);
    // The view under id swiperefresh must be a CustomSwipeRefreshLayout; a layout of any other
    // class makes this lookup throw IllegalStateException.
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swiperefresh, "field 'mSwipeRefreshLayout'", CustomSwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CommissionWifiListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.wifiList = null;
    target.mSwipeRefreshLayout = null;
  }
}
