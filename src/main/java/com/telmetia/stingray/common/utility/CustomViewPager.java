package com.telmetia.stingray.common.utility;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager whose swiping between pages can be switched off (wizards, and the device list while
 * a sync runs); pages can still be changed in code with setCurrentItem.
 */
public class CustomViewPager extends ViewPager
{
    private boolean swipingEnabled = true;

    public CustomViewPager(Context context)
    {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public void setSwipingEnabled(boolean enabled)
    {
        swipingEnabled = enabled;
    }

    public boolean isSwipingEnabled()
    {
        return swipingEnabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event)
    {
        return swipingEnabled && super.onInterceptTouchEvent(event);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        return swipingEnabled && super.onTouchEvent(event);
    }
}
