/*
 * Copies the views of the IP scan list fragment's layout into the fragment's fields, and clears
 * those fields again on unbind. The constructor looks up each view by id under the given root
 * view. The empty view must exist in the layout but is not stored. unbind drops the target first,
 * so it can run only once per binding.
 */
package com.telmetia.stingray.device.ui;

import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telmetia.stingray.R;

public class GatewayIpScannedListFragment_ViewBinding implements Unbinder {
  public GatewayIpScannedListFragment target;

  @UiThread
  public GatewayIpScannedListFragment_ViewBinding(GatewayIpScannedListFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is missing under source or the view has another
    // type; the quoted field name appears in that error message.
    target.mViewSwitcher = Utils.findRequiredViewAsType(source, R.id.switcher, "field 'mViewSwitcher'", ViewSwitcher.class);
    // The empty view is required in the layout but is not kept on the target.
    Utils.findRequiredViewAsType(source, android.R.id.empty, "field 'emptyView'", ScrollView.class);
    target.emptyText = Utils.findRequiredViewAsType(source, R.id.emptyText, "field 'emptyText'", TextView.class);
    target.listView = Utils.findRequiredViewAsType(source, android.R.id.list, "field 'listView'", RecyclerView.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swiperefresh, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GatewayIpScannedListFragment target = this.target;
    // A second unbind finds target already null and throws here, so callers must unbind exactly
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only the four fields assigned in the constructor are cleared, since the empty view was never
    // kept.
    target.mViewSwitcher = null;
    target.emptyText = null;
    target.listView = null;
    target.mSwipeRefreshLayout = null;
  }
}
