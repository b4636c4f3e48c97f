/*
 * Supplies the TextSwitcher with small, start-aligned TextViews, each built in the host fragment's
 * activity whenever the switcher asks for a child view.
 */
package com.telmetia.stingray.commission.ui;

import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewSwitcher;

public final class CommissionNeedHelpTextFactory implements ViewSwitcher.ViewFactory {
    private final CommissionNeedHelpFragment host;

    public CommissionNeedHelpTextFactory(CommissionNeedHelpFragment host) {
        this.host = host;
    }

    @Override
    public final View makeView() {
        // getActivity is read at call time, so makeView must run while the fragment is attached.
        TextView textView = new TextView(host.getActivity());
        textView.setGravity(Gravity.FILL | Gravity.START);
        textView.setTextAppearance(host.getActivity(), android.R.style.TextAppearance_Small);
        return textView;
    }
}
