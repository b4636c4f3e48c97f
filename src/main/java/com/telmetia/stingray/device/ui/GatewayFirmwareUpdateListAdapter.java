/*
 * Feeds an ExpandableListView with firmware versions grouped under title strings and tracks which
 * one the user picked. Groups come from titles by position, and children come from firmwaresList
 * looked up by that title. Tapping a child row empties selectedFirmwaresList, stores that firmware
 * under its group title and passes the map to the listener. getChildView marks a row selected when
 * its Firmware is a value in that map, and since the map is cleared on each tap it holds at most
 * one entry across all groups.
 */
package com.telmetia.stingray.device.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telmetia.orcalib.firmware.data.Firmware;
import com.telmetia.stingray.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GatewayFirmwareUpdateListAdapter extends BaseExpandableListAdapter {

    public Context mContext;
    public List<String> titles;
    /**
     * Children per group title; getChildrenCount and getChild throw NullPointerException for a
     * title with no entry.
     */
    public HashMap<String, ArrayList<Firmware>> firmwaresList;
    /**
     * Title to chosen firmware, created empty here; the same map instance is handed to the
     * listener on every tap.
     */
    public HashMap<String, Firmware> selectedFirmwaresList;
    public FirmwareListSelectionListener listener;

    public GatewayFirmwareUpdateListAdapter(Context mContext, List<String> titles, HashMap<String, ArrayList<Firmware>> firmwaresList, FirmwareListSelectionListener listener) {
        this.mContext = mContext;
        this.titles = titles;
        this.firmwaresList = firmwaresList;
        this.listener = listener;
        selectedFirmwaresList = new HashMap<>();
    }

    @Override
    public Object getChild(int listPosition, int expandedListPosition) {
        // Example: with titles [A, B], getChild(1, 0) returns the first firmware in
        // firmwaresList.get(B).
        return this.firmwaresList.get(this.titles.get(listPosition)).get(expandedListPosition);
    }

    @Override
    public long getChildId(int listPosition, int expandedListPosition) {
        // Ids are child positions only, so the same id repeats across groups, and hasStableIds
        // reports false.
        return expandedListPosition;
    }

    @Override
    public View getChildView(final int listPosition, final int expandedListPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {

        FirmwareListViewHolder holder;

        // A recycled row already carries its FirmwareListViewHolder as its tag, so inflation and
        // view lookups happen only for new rows.
        if (convertView == null) {
            LayoutInflater layoutInflater = (LayoutInflater) this.mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = layoutInflater.inflate(R.layout.gateway_firmware_update_item_view, null);

            holder = new FirmwareListViewHolder();

            holder.version = convertView.findViewById(R.id.firmwareVersion);
            holder.selectionImage = convertView.findViewById(R.id.selectionImage);
            holder.layout = convertView.findViewById(R.id.firmwareSelectionLayout);
            convertView.setTag(holder);
        } else {
            holder = (FirmwareListViewHolder) convertView.getTag();
        }

        if (getChild(listPosition, expandedListPosition) instanceof Firmware) {
            Firmware firmware = (Firmware) getChild(listPosition, expandedListPosition);
            holder.version.setText(firmware.getVersion());

            // Uses Firmware.equals through containsValue; the firmware's selected flag is reset to
            // match the row's look on each draw.
            if (this.selectedFirmwaresList.containsValue(firmware)) {
                setFirmwareViewHolder(holder, true);
                firmware.setSelected(true);
            } else {
                setFirmwareViewHolder(holder, false);
                firmware.setSelected(false);
            }

            notifyDataSetChanged();

            // The listener is reattached on each bind, so a recycled row acts on its current
            // positions; at click time the lambda reads the firmware from the map again instead of
            // reusing the one above.
            holder.layout.setOnClickListener((View v) -> {
                // Clearing first keeps a single selection across groups: picking in group B drops
                // a choice made in group A. Only the tapped row is restyled now; other rows change
                // when next drawn.
                selectedFirmwaresList.clear();
                Firmware firmwareItem = firmwaresList.get(titles.get(listPosition)).get(expandedListPosition);
                setFirmwareViewHolder(holder, true);

                this.selectedFirmwaresList.put(titles.get(listPosition), firmwareItem);
                this.listener.onFirmwareSelected(this.selectedFirmwaresList);
            });
        }

        return convertView;
    }

    @Override
    public int getChildrenCount(int listPosition) {
        return this.firmwaresList.get(this.titles.get(listPosition)).size();
    }

    @Override
    public Object getGroup(int listPosition) {
        return this.titles.get(listPosition);
    }

    @Override
    public int getGroupCount() {
        return this.titles.size();
    }

    @Override
    public long getGroupId(int listPosition) {
        return listPosition;
    }

    @Override
    public View getGroupView(int listPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder holder;

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.gateway_firmware_update_group_view, parent, false);

            holder = new GroupViewHolder();
            holder.title = convertView.findViewById(R.id.title);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }

        // If the group layout has no R.id.title view, the row is returned without any text.
        if (holder.title != null) {
            holder.title.setTypeface(null, Typeface.BOLD);
            holder.title.setText(this.titles.get(listPosition));
        }
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int listPosition, int expandedListPosition) {
        return false;
    }

    /**
     * Selected rows show selectionImage and primary_dark text; unselected rows hide the image with
     * GONE, so it takes no space, and use baseListItemColor.
     */
    public final void setFirmwareViewHolder(FirmwareListViewHolder holder, boolean isSelected) {
        if (isSelected) {
            holder.selectionImage.setVisibility(View.VISIBLE);
            holder.version.setTextColor(this.mContext.getResources().getColor(R.color.primary_dark));
        } else {
            holder.selectionImage.setVisibility(View.GONE);
            holder.version.setTextColor(this.mContext.getResources().getColor(R.color.baseListItemColor));
        }
    }

    public class GroupViewHolder {
        public TextView title;
    }

    public class FirmwareListViewHolder {
        public TextView version;
        public ImageView selectionImage;
        public LinearLayout layout;
    }

    /**
     * Receives the adapter's own selection map, keyed by group title, with one entry after a tap;
     * later taps clear and refill that same map.
     */
    @FunctionalInterface
    public interface FirmwareListSelectionListener {
        void onFirmwareSelected(HashMap<String, Firmware> selectedFirmware);
    }
}
