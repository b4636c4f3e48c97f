/*
 * Fills NumberPickerDialogFragment's title, numberPicker and button fields with views found by id
 * in its inflated layout, and unbind nulls them so the fragment stops holding the views. The
 * constructor runs on the UI thread after inflation.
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

public class NumberPickerDialogFragment_ViewBinding implements Unbinder {
    public NumberPickerDialogFragment target;

    @UiThread
    public NumberPickerDialogFragment_ViewBinding(NumberPickerDialogFragment target, View source) {
        this.target = target;

        // A missing id or a view of the wrong class makes this throw at bind time instead of
        // leaving a null field.
        target.title = Utils.findRequiredViewAsType(source, R.id.textTitle, "field 'title'", TextView.class);
        target.numberPicker = Utils.findRequiredViewAsType(source, R.id.numberPicker, "field 'numberPicker'", NumberPicker.class);
        target.button = Utils.findRequiredViewAsType(source, R.id.buttonNumberPicker, "field 'button'", Button.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // Kept in a local so the fields can still be cleared after this.target is nulled.
        NumberPickerDialogFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.title = null;
        target.numberPicker = null;
        target.button = null;
    }
}
