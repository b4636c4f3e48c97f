/*
 * Wires SpinnerDialogFragment's spinner, title, description text and save button from its inflated
 * layout into the fragment's fields, and unbind releases them. Binding runs on the UI thread after
 * the layout exists, and unbind is allowed only once.
 */
package com.telmetia.stingray.common.ui;

import android.view.View;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telmetia.stingray.R;

public class SpinnerDialogFragment_ViewBinding implements Unbinder {
    public SpinnerDialogFragment target;

    @UiThread
    public SpinnerDialogFragment_ViewBinding(SpinnerDialogFragment target, View source) {
        this.target = target;

        target.spinner = Utils.findRequiredViewAsType(source, R.id.spinner, "field 'spinner'", Spinner.class);
        target.title = Utils.findRequiredViewAsType(source, R.id.textTitle, "field 'title'", TextView.class);
        target.description = Utils.findRequiredViewAsType(source, R.id.textDescription, "field 'description'", TextView.class);
        // The button field takes the view with id buttonSave; like the lookups above, it throws if
        // that id is missing or the view is not a Button.
        target.button = Utils.findRequiredViewAsType(source, R.id.buttonSave, "field 'button'", Button.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SpinnerDialogFragment target = this.target;
        // Clearing target before the fields means any later unbind fails at the check above.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.spinner = null;
        target.title = null;
        target.description = null;
        target.button = null;
    }
}
