/*
 * Connects WizardHornFragment's RecyclerView and SwipeRefreshLayout to views in its inflated
 * layout, and unbind sets both fields back to null. Binding runs on the UI thread, and calling
 * unbind twice throws.
 */
package com.telmetia.stingray.common.ui;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telmetia.stingray.R;

public class WizardHornFragment_ViewBinding implements Unbinder {
    public WizardHornFragment target;

    @UiThread
    public WizardHornFragment_ViewBinding(WizardHornFragment target, View source) {
        this.target = target;

        // Both lookups throw at bind time if source lacks the id or holds a view of another class.
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.list_component_types, "field 'recyclerView'", RecyclerView.class);
        target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swiperefresh, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        WizardHornFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Target is cleared before the fields, so a repeat unbind fails at the check above.
        this.target = null;

        target.recyclerView = null;
        target.mSwipeRefreshLayout = null;
    }
}
