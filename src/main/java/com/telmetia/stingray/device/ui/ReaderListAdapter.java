/*
 * Shows a list of BLE reader devices in a RecyclerView, one row per device with the device name as
 * its title, and reports a tap on a row to the listener given at construction. The list reference
 * is held as passed, and updateList swaps it for a new one and rebinds every row.
 */
package com.telmetia.stingray.device.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.telmetia.blecore.central.devices.AlBleDevice;
import com.telmetia.stingray.databinding.ListItemBleconnectBinding;

import java.util.ArrayList;

@Deprecated(forRemoval = true)
public class ReaderListAdapter extends RecyclerView.Adapter<ReaderListAdapter.DeviceViewHolder> {

    /**
     * getItemCount and onBindViewHolder read this list directly, so changes made to it show on
     * screen only after a notify call such as the one in updateList.
     */
    public ArrayList<AlBleDevice> readers;
    public final ReaderSelectedListener readerSelectedListener;

    public ReaderListAdapter(Context context, ArrayList<AlBleDevice> readers, ReaderSelectedListener readerSelectedListener) {
        this.readers = readers;
        this.readerSelectedListener = readerSelectedListener;
    }

    @Override
    public int getItemCount() {
        return readers.size();
    }

    /**
     * Replaces the whole list and redraws all rows at once, with no per-item change detection.
     */
    public void updateList(ArrayList<AlBleDevice> readers) {
        this.readers = readers;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull final DeviceViewHolder holder, final int position) {
        AlBleDevice reader = readers.get(position);
        holder.textTitle.setText(reader.getName());

        // The lambda captures the device bound at this moment, so a recycled row reports whichever
        // device it was last bound to.
        holder.deviceListRow.setOnClickListener(view -> readerSelectedListener.onReaderSelected(reader));
    }

    @NonNull
    @Override
    public DeviceViewHolder onCreateViewHolder(@NonNull ViewGroup parentViewGroup, int viewType) {

        ListItemBleconnectBinding binding = ListItemBleconnectBinding.inflate(LayoutInflater.from(parentViewGroup.getContext()), parentViewGroup, false);

        return new DeviceViewHolder(binding);
    }

    /**
     * Holds the row container and title view taken from the inflated binding, so binding a row
     * needs no view lookups.
     */
    public final static class DeviceViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout deviceListRow;
        public TextView textTitle;

        public DeviceViewHolder(ListItemBleconnectBinding binding) {

            super(binding.getRoot());
            deviceListRow = binding.viewBackground;
            textTitle = binding.textTitle;
        }
    }

    @FunctionalInterface
    public interface ReaderSelectedListener {
        void onReaderSelected(AlBleDevice selectedReader);
    }
}
