/*
 * Binds six views of GatewayManageLinkedDevicesFragment from a root view: the swipe-refresh
 * layout, a RecyclerView, an expandable list, the last-refreshed text and its container, and an
 * empty-state text. unbind nulls those same fields. Each lookup is required, so a layout that
 * lacks one of these ids, or holds a view of another type, fails at binding. unbind throws
 * IllegalStateException if called a second time.
 */
package com.telmetia.stingray.device.ui;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telmetia.stingray.R;
import com.telmetia.stingray.common.utility.CustomSwipeRefreshLayout;

public class GatewayManageLinkedDevicesFragment_ViewBinding implements Unbinder {
    public GatewayManageLinkedDevicesFragment target;

    @UiThread
    public GatewayManageLinkedDevicesFragment_ViewBinding(GatewayManageLinkedDevicesFragment target, View source) {
        this.target = target;

        target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swiperefresh, "field 'mSwipeRefreshLayout'", CustomSwipeRefreshLayout.class);
        target.modelList = Utils.findRequiredViewAsType(source, R.id.modelList, "field 'modelList'", RecyclerView.class);
        target.linkedDevicesExpandableList = Utils.findRequiredViewAsType(source, R.id.expandableList, "field 'linkedDevicesExpandableList'", ExpandableListView.class);
        target.lastRefreshedTime = Utils.findRequiredViewAsType(source, R.id.lastRefreshedTime, "field 'lastRefreshedTime'", TextView.class);
        // findRequiredView is used without a type check, so this field accepts any View found
        // under the id.
        target.layoutLastRefreshedTime = Utils.findRequiredView(source, R.id.lastRefreshedTimeLayout, "field 'layoutLastRefreshedTime'");
        // The empty-state text is looked up by the platform id android.R.id.empty rather than an
        // app id.
        target.emptyText = Utils.findRequiredViewAsType(source, android.R.id.empty, "field 'emptyText'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        GatewayManageLinkedDevicesFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target first turns any later unbind into an IllegalStateException.
        this.target = null;

        target.mSwipeRefreshLayout = null;
        target.modelList = null;
        target.linkedDevicesExpandableList = null;
        target.lastRefreshedTime = null;
        target.layoutLastRefreshedTime = null;
        target.emptyText = null;
    }
}
