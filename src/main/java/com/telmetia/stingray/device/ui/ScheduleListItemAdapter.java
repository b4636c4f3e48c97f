/*
 * Shows a list of schedules, one row each, with name, description and a check mark on selected
 * rows. The inherited selectedItems map, keyed by row position, holds the selection. updateList
 * seeds it from each schedule's isSelected flag, a row click toggles one entry, and
 * onBindViewHolder reads it to show or hide the check indicator. The adapter itself is the click
 * listener for every row and finds the clicked holder through the view tag set in
 * onCreateViewHolder.
 */
package com.telmetia.stingray.device.ui;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telmetia.orcalib.device.data.DeviceType;
import com.telmetia.orcalib.device.data.Schedule;
import com.telmetia.stingray.R;
import com.telmetia.stingray.common.ui.ListSelectAdapter;
import com.telmetia.stingray.device.domain.DeviceListController;

import java.util.ArrayList;
import java.util.List;

public class ScheduleListItemAdapter extends ListSelectAdapter<ScheduleListItemAdapter.ViewHolder>
        implements View.OnClickListener {

    public Context context;
    public List<Schedule> schedules;
    public String scheduleDescription;

    public ScheduleListItemAdapter(Context context, List<Schedule> schedules) {
        this.context = context;
        this.schedules = schedules;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no row is bound before updateList supplies one.
        return schedules != null ? schedules.size() : 0;
    }

    @Override
    public List<Integer> getSelectedItems() {
        // Returns one 1/0 flag per stored position, not the selected positions themselves: with
        // {0:true, 1:false, 2:true} the result is [1, 0, 1].
        List<Integer> selected = new ArrayList<>(selectedItems.size());
        for (int i = 0; i < selectedItems.size(); i++) {
            selected.add(selectedItems.valueAt(i) ? 1 : 0);
        }
        return selected;
    }

    @Override
    public void onClick(View view) {
        ViewHolder holder = (ViewHolder) view.getTag();
        // A position with no entry counts as unselected, so its first click stores true; clicking
        // again stores false.
        if (selectedItems.get(holder.getAdapterPosition(), false)) {
            selectedItems.put(holder.getAdapterPosition(), false);
        } else {
            selectedItems.put(holder.getAdapterPosition(), true);
        }
        // The Handler is created on the clicking thread, and the whole list is redrawn 150 ms
        // later rather than at once.
        new Handler().postDelayed(this::notifyDataSetChanged, 150);
    }

    public void updateList(final List<Schedule> schedules) {
        if (schedules != null) {
            this.schedules = schedules;
            // The old selection is dropped so that every entry mirrors the new schedule at the
            // same index. A null argument is ignored and keeps the current list and selection.
            selectedItems.clear();
            for (int i = 0; i < this.schedules.size(); i++) {
                selectedItems.put(i, this.schedules.get(i).isSelected());
            }
            notifyDataSetChanged();
        }
    }

    @Override
    public void setListener(Object listener) {

    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        if (holder != null && position >= 0) {

            holder.itemName.setText(schedules.get(position).getName());
            holder.itemDescription.setVisibility(View.VISIBLE);
            // For ARGOS devices the words Unlock and Lock in the description are replaced by
            // string resources. Unlock is replaced first, so the later Lock pass no longer matches
            // inside Unlock.
            if (DeviceListController.getInstance().getCurrentWebDevice().getDeviceType() == DeviceType.ARGOS) {
                scheduleDescription = schedules.get(position).getDescription().replace("Unlock", context.getString(R.string.ui_schedule_description_dog_on_next_exit));
                scheduleDescription = scheduleDescription.replace("Lock", context.getString(R.string.ui_schedule_description_undog));
            } else {
                scheduleDescription = schedules.get(position).getDescription();
            }
            holder.itemDescription.setText(scheduleDescription);

            if (selectedItems.get(position)) {
                holder.checkIndLayout.setVisibility(View.VISIBLE);
                // The indicator is sized as a square from the size_40 dimension, cut to whole
                // pixels by the int cast.
                int checkMarkSize = (int) context.getResources().getDimension(R.dimen.size_40);
                ViewGroup.LayoutParams layoutParams = holder.checkIndLayout.getLayoutParams();
                layoutParams.width = checkMarkSize;
                layoutParams.height = checkMarkSize;
                holder.checkIndLayout.setLayoutParams(layoutParams);
                holder.imageItem.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.btn_check_buttonless_on));
            } else {
                holder.checkIndLayout.setVisibility(View.GONE);
            }

            // The row layout's icon container is hidden on every row of this list.
            holder.iconContainer.setVisibility(View.GONE);

        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.list_row_devices, viewGroup, false);
        ViewHolder holder = new ViewHolder(view);
        holder.itemView.setOnClickListener(this);
        // The tag lets onClick recover the holder and its current adapter position from the
        // clicked view.
        holder.itemView.setTag(holder);
        return holder;
    }

    /**
     * Adds the check-indicator container and image to the name, description and icon views
     * inherited from ListViewHolder.
     */
    public class ViewHolder extends ListSelectAdapter.ListViewHolder {
        @BindView(R.id.imageParent)
        public LinearLayout checkIndLayout;
        @BindView(R.id.imageItem)
        public ImageView imageItem;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
