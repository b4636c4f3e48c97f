/*
 * Binds DeviceDetailFragment's list, swipe-refresh container and snackbar layout to its fields
 * with ButterKnife. The constructor finds each view by id under source and throws if one is
 * missing or has the wrong class; unbind nulls the stored target and the three fields so the
 * fragment drops its views.
 */
package com.telmetia.stingray.device.ui;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telmetia.stingray.R;

public class DeviceDetailFragment_ViewBinding implements Unbinder {
  public DeviceDetailFragment target;

  @UiThread
  public DeviceDetailFragment_ViewBinding(DeviceDetailFragment target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swiperefresh, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.customSnackbar = Utils.findRequiredViewAsType(source, R.id.custom_snackbar, "field 'customSnackbar'", ConstraintLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DeviceDetailFragment target = this.target;
    // The first unbind nulled target, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.mSwipeRefreshLayout = null;
    target.customSnackbar = null;
  }
}
