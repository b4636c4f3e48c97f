/*
 * Spinner adapter over a list of DeviceNames that shows each entry's device name right-aligned,
 * using one row layout for both the closed spinner and its drop-down, and that maps a name back to
 * its list index.
 */
package com.telmetia.stingray.device.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.telmetia.orcalib.device.data.DeviceNames;
import com.telmetia.stingray.R;

import java.util.List;

public class DeviceNamesAdapter extends ArrayAdapter<DeviceNames> {
    public final Context context;
    /**
     * Holds the caller's list reference itself, so getCount, getItem and both view methods read
     * whatever that list contains at the time they run.
     */
    public List<DeviceNames> deviceNames;

    public DeviceNamesAdapter(Context context, int textViewResourceId, List<DeviceNames> data) {
        super(context, textViewResourceId, data);
        this.context = context;

        deviceNames = data;
    }

    @Override
    public int getCount() {
        // A null list reports zero rows instead of failing.
        return deviceNames != null ? deviceNames.size() : 0;
    }

    @Override
    public DeviceNames getItem(int position) {
        return deviceNames.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        View view = convertView;
        // A row is inflated only when no recycled view is offered; its ViewHolder is stored in the
        // tag so later reuse skips the findViewById lookup.
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.spinner_row, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.textView = (TextView) view.findViewById(R.id.cust_view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        ViewGroup rowGroup = (ViewGroup) view.findViewById(R.id.spinner_row_group);
        // The closed spinner's row fills its parent in both directions, unlike the fixed-height
        // rows built in getDropDownView.
        rowGroup.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));
        rowGroup.setVisibility(View.VISIBLE);
        viewHolder.textView.setVisibility(View.VISIBLE);
        viewHolder.textView.setText(deviceNames.get(position).getDeviceName());
        viewHolder.textView.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);

        return view;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        View view = convertView;
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.spinner_row, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.textView = (TextView) view.findViewById(R.id.cust_view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        ViewGroup rowGroup = (ViewGroup) view.findViewById(R.id.spinner_row_group);
        // densityDpi / 160 converts dp to pixels: at 480 dpi the scale is 3, so each drop-down row
        // is (int)(36 * 3) = 108 pixels tall.
        final float scale = context.getResources().getDisplayMetrics().densityDpi / 160.0f;
        rowGroup.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, (int) (36 * scale)));
        rowGroup.setVisibility(View.VISIBLE);
        viewHolder.textView.setVisibility(View.VISIBLE);
        String name = deviceNames.get(position).getDeviceName();
        viewHolder.textView.setText(name);
        viewHolder.textView.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);

        return view;
    }

    public static final class ViewHolder {
        public TextView textView;
    }

    /**
     * Returns the index of the first name that matches case-insensitively; with a null list or no
     * match it returns 0, which cannot be told apart from a match on the first entry.
     */
    public int getPosition(String deviceName) {
        if (deviceNames == null) {
            return 0;
        }
        int index = 0;
        for(int i = 0; i < deviceNames.size(); i++) {
            if (deviceNames.get(i).getDeviceName().equalsIgnoreCase(deviceName)) {
                index = i;
                break;
            }
        }
        return index;
    }
}
