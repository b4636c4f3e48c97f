package com.telmetia.stingray.common.utility;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListView;

import androidx.annotation.IdRes;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class CustomSwipeRefreshLayout extends SwipeRefreshLayout {
    /**
     * Views checked by canChildScrollUp. Entries are null when an id was not found under this
     * layout.
     */
    public View[] mSwipeableChildren;

    public CustomSwipeRefreshLayout(Context context) {
        super(context);
    }

    public CustomSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Returning true blocks the refresh gesture. With no children set, or with every child hidden
     * or null, this returns true.
     */
    @Override
    public boolean canChildScrollUp() {
        if (mSwipeableChildren != null && mSwipeableChildren.length > 0) {
            // Iterate through the visible children and check whether each of them can scroll up
            for (View view : mSwipeableChildren) {
                if (view != null && view.isShown()) {
                    boolean canScrollUp;
                    if (view instanceof ExpandableListView) {
                        // A list counts as scrollable upward when it is past its first item or its
                        // first row sits above the top padding. For example, position 0 with top
                        // -10 and padding 0 means it can still scroll.
                        canScrollUp = ((ExpandableListView) view).getChildCount() > 0
                                && (((ExpandableListView) view).getFirstVisiblePosition() > 0
                                || ((ExpandableListView) view).getChildAt(0).getTop() < ((ExpandableListView) view).getPaddingTop());
                    } else if (view instanceof AbsListView) {
                        canScrollUp = ((AbsListView) view).getChildCount() > 0
                                && (((AbsListView) view).getFirstVisiblePosition() > 0
                                || ((AbsListView) view).getChildAt(0).getTop() < ((AbsListView) view).getPaddingTop());
                    } else {
                        // Views that are not lists are judged only by their scroll offset.
                        canScrollUp = view.getScrollY() > 0;
                    }

                    // The moment we find a child that cannot scroll up, we stop the iteration that implies the main view cannot scroll up,
                    // allowing the SwipeRefreshLayout to perform its swipe animation
                    if (!canScrollUp) {
                        return false;
                    }
                }
            }
        }

        // All the scrollable children can scroll up, denying the swipe animation
        return true;
    }

    /**
     * Looks the ids up in this layout's own hierarchy, so call it after the children exist. The
     * previous array is replaced.
     */
    public void setSwipeableChildren(@IdRes int... resIds) {
        mSwipeableChildren = new View[resIds.length];

        for (int i = 0; i < resIds.length; i++) {
            mSwipeableChildren[i] = findViewById(resIds[i]);
        }
    }
}
