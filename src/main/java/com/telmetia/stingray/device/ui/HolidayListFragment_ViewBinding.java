/*
 * Binds the fragment's progress-bar parent from the root view on top of the list views bound by
 * the parent binding, and clears it on unbind.
 */
package com.telmetia.stingray.device.ui;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.telmetia.stingray.R;

public class HolidayListFragment_ViewBinding extends ListBaseFragment_ViewBinding {

    public HolidayListFragment target;

    @UiThread
    public HolidayListFragment_ViewBinding(HolidayListFragment target, View source) {
        // The parent constructor binds the recycler view, swipe layout and empty text first.
        super(target, source);
        this.target = target;
        target.progressBar_parent = Utils.findRequiredViewAsType(source, R.id.progressBar_parent, "field 'progressBar_parent'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        HolidayListFragment target = this.target;
        // Unbinding twice throws, because the target is nulled on the first call.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.progressBar_parent = null;
        // Own field is cleared before the parent clears the inherited list fields.
        super.unbind();
    }
}
