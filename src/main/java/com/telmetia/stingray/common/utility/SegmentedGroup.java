/*
 * Styles the radio buttons of a RadioGroup as one segmented control. The first, middle and last
 * children get end-shaped backgrounds that match the group's orientation, a lone child gets a
 * standalone shape, and all of them share one tint. Backgrounds are built on inflate and rebuilt
 * by each setTintColor, so children added from code keep their old look until one of those runs.
 * Every child must be a Button and every drawable used must be a GradientDrawable, or the casts
 * fail.
 */
package com.telmetia.stingray.common.utility;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;

import com.telmetia.stingray.R;

public class SegmentedGroup extends RadioGroup {

    public Resources resources;
    public int mTintColor;
    public int oneDP;
    public int mCheckedTextColor = -1; // setting default value to WHITE color

    public SegmentedGroup(Context context) {
        super(context);
        resources = getResources();
        mTintColor = getResources().getColor(R.color.radio_button_selected_color);
        // One density-independent pixel in whole pixels, truncated: at density 2.0 this is 2, and
        // at 0.75 it is 0. It sets both the stroke width and the overlap margin.
        oneDP = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, resources.getDisplayMetrics());
    }

    public SegmentedGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        resources = getResources();
        mTintColor = getResources().getColor(R.color.radio_button_selected_color);
        oneDP = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, resources.getDisplayMetrics());
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        updateBackground();
    }

    public void setTintColor(int tintColor) {
        mTintColor = tintColor;
        updateBackground();
    }

    public void updateBackground() {

        // With no children, neither branch runs and nothing changes.
        int count = super.getChildCount();
        if (count > 1) {
            View child = getChildAt(0);
            LayoutParams params = (LayoutParams) child.getLayoutParams();
            // Copies only width, height and weight, so any other margins or gravity on the child
            // are replaced.
            LayoutParams llp = new LayoutParams(params.width, params.height, params.weight);
            if (getOrientation() == HORIZONTAL) {
                // The negative end margin pulls the next segment back by one stroke width, so
                // neighbouring borders draw as a single line instead of a double one.
                llp.setMargins(0,0 , -oneDP, 0);
            }
            else{
                llp.setMargins(0,0 , 0, -oneDP);
            }
            child.setLayoutParams(llp);

            if (getOrientation() == HORIZONTAL) {
                updateBackground(getChildAt(0), R.drawable.radio_checked_left,  R.drawable.radio_unchecked_left);
            } else {
                updateBackground(getChildAt(0), R.drawable.radio_checked_top, R.drawable.radio_unchecked_top);
            }

            // Runs only for indices strictly between the first and the last; with two children the
            // loop is skipped.
            for (int i = 1; i < count - 1; i++) {
                if (getOrientation() == HORIZONTAL) {
                    updateBackground(getChildAt(i), R.drawable.radio_checked_middle, R.drawable.radio_unchecked_middle);
                }
                else
                {
                    updateBackground(getChildAt(i), R.drawable.radio_checked_middle, R.drawable.radio_unchecked_middle_vertical);
                }

                View middleChild = getChildAt(i);
                LayoutParams middleChildParams = (LayoutParams) middleChild.getLayoutParams();
                LayoutParams middleChildParamsLayoutParams = new LayoutParams(
                                                    middleChildParams.width,
                                                            middleChildParams.height,
                                                            middleChildParams.weight);

                if (getOrientation() == HORIZONTAL) {
                    middleChildParamsLayoutParams.setMargins(0,0 , -oneDP, 0);
                }
                else{
                    middleChildParamsLayoutParams.setMargins(0,0 , 0, -oneDP);
                }
                middleChild.setLayoutParams(middleChildParamsLayoutParams);
            }

            // The last child keeps its own layout params; only the earlier children get the
            // overlap margin.
            if (getOrientation() == HORIZONTAL) {
                updateBackground(getChildAt(count - 1), R.drawable.radio_checked_right, R.drawable.radio_unchecked_right);
            } else {
                updateBackground(getChildAt(count - 1), R.drawable.radio_checked_bottom, R.drawable.radio_unchecked_bottom);
            }

        }
        else if(count == 1)
        {
            updateBackground(getChildAt(0), R.drawable.radio_checked_default, R.drawable.radio_unchecked_default);
        }
    }

    public void setTintColor(int tintColor, int textColor) {
        mTintColor = tintColor;
        mCheckedTextColor = textColor;
        updateBackground();
    }

    public final void updateBackground(View view, int checked, int unchecked) {

        // ColorStateList uses the first state set that matches, so pressed wins whether or not the
        // button is checked.
        int[][] states = {new int[]{android.R.attr.state_pressed}, // pressed
                new int[]{-android.R.attr.state_pressed, -android.R.attr.state_checked},// unchecked
                new int[]{-android.R.attr.state_pressed, android.R.attr.state_checked}, // checked
        };

        // Colors pair with states by index: gray when pressed, the tint when unchecked,
        // mCheckedTextColor when checked.
        int[] colors = new int[]{Color.GRAY, mTintColor, mCheckedTextColor};

        ColorStateList colorStates = new ColorStateList(states, colors);

        ((Button) view).setTextColor(colorStates);

        // mutate() gives this view its own drawable state, so the colour set here does not change
        // other users of the same resource.
        Drawable background_checked = resources.getDrawable(checked).mutate();
        Drawable background_unchecked = resources.getDrawable(unchecked).mutate();
        ((GradientDrawable) background_checked).setColor(mTintColor);
        ((GradientDrawable) background_unchecked).setStroke(oneDP, mTintColor);

        StateListDrawable storyPressed = new StateListDrawable();
        // Unchecked segments show the tinted outline, and checked ones are filled with the tint.
        storyPressed.addState(new int[]{-android.R.attr.state_checked}, background_unchecked);
        storyPressed.addState(new int[]{android.R.attr.state_checked}, background_checked);
        view.setBackground(storyPressed);

    }
}
