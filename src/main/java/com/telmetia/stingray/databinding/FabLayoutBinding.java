/*
 * Holds references to the fab_layout layout, a CoordinatorLayout root that also serves as
 * fabContainer and contains a floating action button. inflate builds the layout and passes it to
 * bind. bind looks up the button by id and throws, naming that id, if it is absent.
 */
package com.telmetia.stingray.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telmetia.stingray.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public final class FabLayoutBinding implements ViewBinding {

    @NonNull
    public final CoordinatorLayout rootView;

    @NonNull
    public final FloatingActionButton fab;

    @NonNull
    public final CoordinatorLayout fabContainer;

    public FabLayoutBinding(@NonNull CoordinatorLayout rootView,
            @NonNull FloatingActionButton fab, @NonNull CoordinatorLayout fabContainer) {
        this.rootView = rootView;
        this.fab = fab;
        this.fabContainer = fabContainer;
    }

    @Override
    @NonNull
    public CoordinatorLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FabLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and without attaching.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FabLayoutBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates without attaching; the root is added to parent only when attachToParent is
        // true.
        View root = inflater.inflate(R.layout.fab_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FabLayoutBinding bind(@NonNull View rootView) {
        int id;
        // The button is the only looked-up child, so a break here always reports R.id.fab.
        missingId: {
            id = R.id.fab;
            FloatingActionButton fab = ViewBindings.findChildViewById(rootView, id);
            if (fab == null) {
                break missingId;
            }

            // The container is the root itself, so no lookup is needed and rootView and
            // fabContainer refer to the same view.
            CoordinatorLayout fabContainer = (CoordinatorLayout) rootView;

            return new FabLayoutBinding((CoordinatorLayout) rootView, fab, fabContainer);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
