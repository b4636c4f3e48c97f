/*
 * Binds WizardAuxFragment's RecyclerView and SwipeRefreshLayout from its inflated layout into the
 * fragment's fields, and clears them again on unbind. The constructor runs on the UI thread after
 * inflation, and unbind works only once.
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

public class WizardAuxFragment_ViewBinding implements Unbinder {
    public WizardAuxFragment target;

    @UiThread
    public WizardAuxFragment_ViewBinding(WizardAuxFragment target, View source) {
        this.target = target;

        // Looks up list_component_types and swiperefresh in source; each lookup throws if its id
        // is absent or holds a view of another class.
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.list_component_types, "field 'recyclerView'", RecyclerView.class);
        target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swiperefresh, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        WizardAuxFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.recyclerView = null;
        target.mSwipeRefreshLayout = null;
    }
}
