/*
 * Binds WizardContainerFragment's back and next buttons and its CustomViewPager from the inflated
 * layout into the fragment's fields, and unbind clears them. Create it on the UI thread after the
 * layout exists; unbind is allowed only once.
 */
package com.telmetia.stingray.common.ui;

import android.view.View;
import android.widget.Button;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telmetia.stingray.R;
import com.telmetia.stingray.common.utility.CustomViewPager;

public class WizardContainerFragment_ViewBinding implements Unbinder {
    public WizardContainerFragment target;

    @UiThread
    public WizardContainerFragment_ViewBinding(WizardContainerFragment target, View source) {
        this.target = target;

        // The leftButton id feeds backButton and rightButton feeds nextButton; each lookup throws
        // if the id is absent or the view's class differs.
        target.backButton = Utils.findRequiredViewAsType(source, R.id.leftButton, "field 'backButton'", Button.class);
        target.nextButton = Utils.findRequiredViewAsType(source, R.id.rightButton, "field 'nextButton'", Button.class);
        target.pager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'pager'", CustomViewPager.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        WizardContainerFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.backButton = null;
        target.nextButton = null;
        target.pager = null;
    }
}
