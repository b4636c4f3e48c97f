/*
 * Draws a horizontal divider under each RecyclerView child currently attached, spanning the list's
 * width inside its left and right padding; the drawable comes from the theme's list divider or a
 * given resource.
 */
package com.telmetia.stingray.common.utility;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {

	public Drawable mDivider;

	public static final int[] ATTRS = new int[]{android.R.attr.listDivider};

	public DividerItemDecoration(Context context) {
		final TypedArray a = context.obtainStyledAttributes(ATTRS);
		// Index 0 is the only entry in ATTRS; the array is recycled once the drawable is read.
		mDivider = a.getDrawable(0);
		a.recycle();
	}

	public DividerItemDecoration(Context context, int resId) {
		mDivider = ContextCompat.getDrawable(context, resId);
	}

	@Override
	public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {

		int left = parent.getPaddingLeft();
		int right = parent.getWidth() - parent.getPaddingRight();

		int childCount = parent.getChildCount();
		for (int i = 0; i < childCount; i++) {
			View child = parent.getChildAt(i);

			RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

			// For example, child bottom 200, bottom margin 4 and intrinsic height 2 give bounds
			// 204 to 206.
			int top = child.getBottom() + params.bottomMargin;
			int bottom = top + mDivider.getIntrinsicHeight();

			mDivider.setBounds(left, top, right, bottom);
			mDivider.draw(c);
		}
	}
}
