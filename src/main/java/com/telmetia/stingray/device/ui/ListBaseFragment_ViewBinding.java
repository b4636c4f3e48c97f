/*
 * Binds the recycler view, swipe-refresh layout and empty-text label shared by list fragments, and
 * clears them on unbind. HolidayListFragment_ViewBinding extends this class, calling this
 * constructor first and this unbind last.
 */
package com.telmetia.stingray.device.ui;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telmetia.stingray.R;

public class ListBaseFragment_ViewBinding implements Unbinder {

    public ListBaseFragment target;

    @UiThread
    public ListBaseFragment_ViewBinding(ListBaseFragment target, View source) {
        this.target = target;

        // Each lookup needs its id in the inflated layout with a matching view type, or binding
        // fails.
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
        target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swiperefresh, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
        target.mEmptyText = Utils.findRequiredViewAsType(source, R.id.emptyText, "field 'mEmptyText'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ListBaseFragment target = this.target;
        // A cleared binding cannot be unbound again.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.recyclerView = null;
        target.mSwipeRefreshLayout = null;
        target.mEmptyText = null;
    }
}
