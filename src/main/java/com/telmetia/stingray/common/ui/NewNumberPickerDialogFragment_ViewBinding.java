/*
 * Binds the title text, number picker and button of NewNumberPickerDialogFragment's inflated
 * layout into that fragment's fields, and unbind sets those fields back to null. Build it on the
 * UI thread once the layout exists; unbind may be called only once per binding.
 */
package com.telmetia.stingray.common.ui;

import android.view.View;
import android.widget.Button;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telmetia.stingray.R;

public class NewNumberPickerDialogFragment_ViewBinding implements Unbinder {
    public NewNumberPickerDialogFragment target;

    @UiThread
    public NewNumberPickerDialogFragment_ViewBinding(NewNumberPickerDialogFragment target, View source) {
        this.target = target;

        // Each required lookup throws if source lacks the id or the view is of another class, and
        // the quoted field name goes into that error.
        target.title = Utils.findRequiredViewAsType(source, R.id.textTitle, "field 'title'", TextView.class);
        target.numberPicker = Utils.findRequiredViewAsType(source, R.id.numberPicker, "field 'numberPicker'", NumberPicker.class);
        target.button = Utils.findRequiredViewAsType(source, R.id.buttonNumberPicker, "field 'button'", Button.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        NewNumberPickerDialogFragment target = this.target;
        // The first unbind nulls target, so a second call fails here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.title = null;
        target.numberPicker = null;
        target.button = null;
    }
}
