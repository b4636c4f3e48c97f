/*
 * Adapts a fixed string array to a spinner, drawing every entry in the same custom row layout for
 * both the closed spinner and its drop-down. getCount, getItem and both view methods index the
 * values array directly by position, and getPosition searches it for a string.
 */
package com.telmetia.stingray.common.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.telmetia.stingray.R;

/**
 * Array adapter for the Spinner widget.
 */

public class SpinnerStringAdapter extends ArrayAdapter<CharSequence> {

    /**
     * Caches the row's TextView on the view's tag so a recycled row skips findViewById.
     */
    public static final class ViewHolder {
        public TextView textView;
    }

    /**
     * The same array is passed to the superclass, and every position-based method below indexes it
     * directly.
     */
    public String[] values;
    /**
     * Set by getPosition to the index of the match it finds.
     */
    public int position;

    public SpinnerStringAdapter(final Context context, final int textViewResourceId, final String[] objects) {
        super(context, textViewResourceId, objects);
        values = objects;
    }

    @Override
    public int getCount() {
        return values.length;
    }

    @Override
    public View getDropDownView(final int position, View recycledView, final ViewGroup parent) {

        final ViewHolder holder;

        // A holder is inflated and attached only for a fresh view, because a recycled one carries
        // its holder in the tag.
        if (recycledView == null) {
            final LayoutInflater inflater = (LayoutInflater) getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            recycledView = inflater.inflate(R.layout.spinner_row, parent, false);

            holder = new ViewHolder();
            holder.textView = (TextView) recycledView.findViewById(R.id.cust_view);
            recycledView.setTag(holder);
        } else {
            holder = (ViewHolder) recycledView.getTag();
        }

        final String value = values[position];
        holder.textView.setText(value);
        // Text is centred vertically and aligned to the end edge.
        holder.textView.setGravity(Gravity.CENTER | Gravity.END);

        return recycledView;
    }

    /**
     * Uses an exact, case-sensitive match and stops at the first hit, e.g. values {"A","B"} with
     * "B" gives 1. A null array gives 0.
     */
    public int getPosition(String value) {

        if (values == null) {
            return 0;
        }

        for (int i = 0; i < values.length; i++) {
            if (values[i].equals(value)) {
                position = i;
                break;
            }
        }

        return position;
    }

    /**
     * Renders exactly like getDropDownView, so the closed spinner and its list rows look the same.
     */
    @Override
    public View getView(final int position, View recycledView, final ViewGroup parent) {

        final ViewHolder holder;

        if (recycledView == null) {
            final LayoutInflater inflater = (LayoutInflater) getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            recycledView = inflater.inflate(R.layout.spinner_row, parent, false);

            holder = new ViewHolder();
            holder.textView = (TextView) recycledView.findViewById(R.id.cust_view);
            recycledView.setTag(holder);
        } else {
            holder = (ViewHolder) recycledView.getTag();
        }

        final String value = values[position];
        holder.textView.setText(value);
        holder.textView.setGravity(Gravity.CENTER | Gravity.END);

        return recycledView;
    }

    @Override
    public CharSequence getItem(int position) {
        return values[position];
    }
}
