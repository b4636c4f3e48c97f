/*
 * Adapts a list of lookup models to a spinner, showing each model's value, and can reserve row 0
 * for a hint. When hint is non-empty, every position shifts by one. getCount adds a row, getItem
 * returns null at 0, and both view methods read lookups at position - 1. The closed spinner shows
 * the hint as TextView hint text, while the drop-down hides row 0. Both view methods inflate the
 * same row layout and cache its TextView in a ViewHolder stored as the view's tag.
 */
package com.telmetia.stingray.common.ui;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.telmetia.orcalib.lookup.data.LookupModel;
import com.telmetia.stingray.R;

import java.util.List;

/**
 * Array adapter for the Spinner widget.
 */
public class SpinnerLookUpModelAdapter extends ArrayAdapter<LookupModel> {

    /**
     * Caches the row's TextView on the view's tag so a recycled row skips findViewById.
     */
    public static final class ViewHolder {
        public TextView textView;
    }

    public final Context context;
    public List<LookupModel> lookups;
    /**
     * An empty or null value means no hint row. Each method below reads this field on every call
     * to decide whether positions are offset by one.
     */
    public String hint = "";

    public SpinnerLookUpModelAdapter(Context context, int textViewResourceId,
                                     List<LookupModel> lookupList) {
        super(context, textViewResourceId, lookupList);
        this.context = context;
        lookups = lookupList;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows even when a hint is set. Otherwise the hint adds one row,
        // e.g. hint "Select" with three lookups gives 4.
        if (this.lookups != null) {
            if (!TextUtils.isEmpty(hint)) {
                return lookups.size() + 1;
            } else {
                return lookups.size();
            }
        }
        return 0;
    }

    @Override
    public View getDropDownView(final int position, View recycledView, final ViewGroup parent) {

        final ViewHolder holder;

        // A holder is inflated and tagged only for a fresh view, because a recycled view already
        // carries the holder this method attached.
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

        // Layout params, visibility and text are reset on every call, so a recycled row doesn't
        // keep the collapsed state or the value of an earlier position.
        ViewGroup ll = (ViewGroup)recycledView.findViewById(R.id.spinner_row_group);
        String value = "";
        if (!TextUtils.isEmpty(hint)) {
            if (position == 0) {
                // The hint row is collapsed with GONE so the drop-down doesn't show it, and its
                // value stays empty.
                ll.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));
                ll.setVisibility(View.GONE);
                holder.textView.setVisibility(View.GONE);
            } else {
                // Real rows get a fixed 36dp height converted to pixels, e.g. 108 px at 480 dpi.
                ll.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, (int) convertDpToPixel(36, context)));
                ll.setVisibility(View.VISIBLE);
                holder.textView.setVisibility(View.VISIBLE);
                // Skips past the hint row, so drop-down position 2 shows lookups.get(1).
                value = lookups.get(position - 1).getValue();
            }
        } else {
            ll.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, (int) convertDpToPixel(36, context)));
            ll.setVisibility(View.VISIBLE);
            holder.textView.setVisibility(View.VISIBLE);
            value = lookups.get(position).getValue();
        }
        holder.textView.setText(value);
        // Text is centred vertically and aligned to the end edge.
        holder.textView.setGravity(Gravity.CENTER | Gravity.END);

        return recycledView;
    }

    public String getHint() {
        return hint;
    }

    /**
     * Returns 0 when a hint row exists, otherwise -1, matching the offset used by getItem and the
     * view methods.
     */
    public int getHintPosition() {
        if (!TextUtils.isEmpty(hint)) {
            return 0;
        }
        return -1;
    }

    /**
     * Returns the index in lookups of the first entry whose key equals key ignoring case. It
     * returns 0 when nothing matches or lookups is null.
     */
    public int getPosition(String key) {

        if (lookups == null) {
            return 0;
        }

        int position = 0;

        for (int i = 0; i < lookups.size(); i++) {
            if (lookups.get(i).getKey().equalsIgnoreCase(key)) {
                position = i;
                break;
            }
        }
        return position;
    }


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

        // The closed spinner's row is always full size and visible, reset each call so no state
        // from a previous position lingers.
        ViewGroup ll = (ViewGroup)recycledView.findViewById(R.id.spinner_row_group);
        ll.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));
        ll.setVisibility(View.VISIBLE);
        holder.textView.setVisibility(View.VISIBLE);

        String value = "";
        // At position 0 with a hint, the text stays empty so the TextView shows the hint text
        // instead.
        if (!TextUtils.isEmpty(hint)) {
            if (position == 0) {
                holder.textView.setHint(hint);
            } else {
                value = lookups.get(position - 1).getValue();
            }
        } else {
            value = lookups.get(position).getValue();
        }

        holder.textView.setText(value);
        holder.textView.setGravity(Gravity.CENTER | Gravity.END);

        return recycledView;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    @Override
    public LookupModel getItem(int position) {

        if (lookups != null) {
            if (TextUtils.isEmpty(hint)) {
                return lookups.get(position);
            } else {
                if (position == 0) {
                    return null;
                } else {
                    return lookups.get(position - 1);
                }
            }
        }
        return null;
    }

    /**
     * Scales dp by densityDpi / 160, the baseline density, e.g. 36dp at 320 dpi gives 72 px. The
     * result is not rounded, and callers cast it to int, which truncates.
     */
    public static float convertDpToPixel(float dp, Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float px = dp * (metrics.densityDpi / 160f);
        return px;
    }
}
