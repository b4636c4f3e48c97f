package com.telmetia.stingray.common.ui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSpinner;

public class CustomSpinner extends AppCompatSpinner {
    public CustomSpinner(Context context) {
        super(context);
    }

    public CustomSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The base spinner reports no event when the same position is chosen again. Here the listener
     * is called directly when the position chosen was already the selected one and a view exists.
     */
    public void setSelection(int position, boolean animate) {
        final boolean sameSelected = position == getSelectedItemPosition();
        super.setSelection(position, animate);
        if (getOnItemSelectedListener() != null && sameSelected && getSelectedView() != null) {
            getOnItemSelectedListener().onItemSelected(this, getSelectedView(), position, getSelectedItemId());
        }
    }

    /**
     * Same as the two-argument overload.
     */
    public void setSelection(int position) {
        final boolean sameSelected = position == getSelectedItemPosition();
        super.setSelection(position);
        if (getOnItemSelectedListener() != null && sameSelected && getSelectedView() != null) {
            getOnItemSelectedListener().onItemSelected(this, getSelectedView(), position, getSelectedItemId());
        }
    }
}
