/*
 * Binds the views of a list screen into LockCommissionListFragment and releases them in unbind.
 * The screen has an empty state, a view switcher, a pull-to-refresh wrapper and a close button.
 * The constructor resolves each id in source, type-checks the view and stores it on the fragment.
 * unbind may be called once, and it nulls each stored field.
 */
package com.telmetia.stingray.device.ui;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telmetia.stingray.R;

public class LockCommissionListFragment_ViewBinding implements Unbinder {
  public LockCommissionListFragment target;

  @UiThread
  public LockCommissionListFragment_ViewBinding(LockCommissionListFragment target, View source) {
    this.target = target;

    // Any missing or wrongly typed view throws here or below, and the fields assigned before it
    // stay in place.
    target.emptyText = Utils.findRequiredViewAsType(source, R.id.emptyText, "field 'emptyText'", TextView.class);
    // Required to be present, but not kept in any field
    ScrollView emptyView = Utils.findRequiredViewAsType(source, android.R.id.empty, "field 'emptyView'", ScrollView.class);
    // listView and the empty view use the platform ids android.R.id.list and android.R.id.empty
    // rather than app ids, so the layout must declare those.
    target.listView = Utils.findRequiredViewAsType(source, android.R.id.list, "field 'listView'", RecyclerView.class);
    target.mViewSwitcher = Utils.findRequiredViewAsType(source, R.id.switcher, "field 'mViewSwitcher'", ViewSwitcher.class);
    target.closeButton = Utils.findRequiredViewAsType(source, R.id.closeButton, "field 'closeButton'", ImageButton.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swiperefresh, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.coordinatorLayout = Utils.findRequiredViewAsType(source, R.id.coordinatorLayout, "field 'coordinatorLayout'", CoordinatorLayout.class);
    target.labelHeading = Utils.findRequiredViewAsType(source, R.id.label_heading, "field 'labelHeading'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LockCommissionListFragment target = this.target;
    // A second unbind finds target already null and throws here before any field is changed.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Releases the seven stored views so the fragment holds no references to them until it is
    // bound again.
    target.emptyText = null;
    target.listView = null;
    target.mViewSwitcher = null;
    target.closeButton = null;
    target.mSwipeRefreshLayout = null;
    target.coordinatorLayout = null;
    target.labelHeading = null;
  }
}
