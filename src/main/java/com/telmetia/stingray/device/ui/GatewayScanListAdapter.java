/*
 * Shows the devices found in a gateway scan, one row per entry. Each row has a name line built
 * from the device name and model, and an id line from the main serial number. The adapter keeps
 * the list given to its constructor, and updateList refills that same list, so the caller's list
 * changes too. A row click passes the entry to the OnItemSelectedListener.
 */
package com.telmetia.stingray.device.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.telmetia.blecore.data.parameters.gateway.GatewayScanDevicesReadData;
import com.telmetia.stingray.R;
import com.telmetia.stingray.databinding.ListGatewayScanListBinding;

import java.util.List;

/**
 * adapter to display Gateway Scanned Devices.
 */
public class GatewayScanListAdapter extends RecyclerView.Adapter<GatewayScanListAdapter.ScanListViewHolder> {


    /**
     * Shared with the caller: updateList clears and refills this instance instead of replacing it.
     */
    public final List<GatewayScanDevicesReadData> scannedDevicesList;
    public Context mContext;
    public final OnItemSelectedListener listener;

    public GatewayScanListAdapter(Context mContext, List<GatewayScanDevicesReadData> scannedDevices, OnItemSelectedListener listener) {
        this.mContext = mContext;
        this.scannedDevicesList = scannedDevices;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return null != scannedDevicesList ? scannedDevicesList.size() : 0;
    }

    /**
     * Updates list
     *
     * @param scannedDevices scannedDevices
     */
    public void updateList(List<GatewayScanDevicesReadData> scannedDevices) {
        // A null list is ignored and the current rows stay on screen.
        if (scannedDevices != null) {
            scannedDevicesList.clear();
            scannedDevicesList.addAll(scannedDevices);
            notifyDataSetChanged();
        }
    }

    @Override
    public void onBindViewHolder(@NonNull final ScanListViewHolder holder, int position) {
        if (null != holder.scannedDeviceName) {
            // If either the name or the model is missing, the whole row reads as unknown rather
            // than showing a partial name.
            if (scannedDevicesList.get(position).getDeviceName() == null || scannedDevicesList.get(position).getModelType() == null) {
                holder.scannedDeviceName.setText(mContext.getString(R.string.ui_unknown));
            } else {
                String model = scannedDevicesList.get(position).getModelType();
                if (model.length() > 0) {
                    // Model types "control" and "controlb", in any case, only get their first
                    // letter raised, so "controlb" becomes "Controlb"; any other model is fully
                    // uppercased, so "abc" becomes "ABC"; an empty model stays empty.
                    if (model.equalsIgnoreCase("control") || model.equalsIgnoreCase("controlb")) {
                        model = model.substring(0, 1).toUpperCase() + model.substring(1);
                    } else {
                        model = model.toUpperCase();
                    }
                }
                holder.scannedDeviceName.setText(String.format(mContext.getString(R.string.scan_list_device_name), scannedDevicesList.get(position).getDeviceName(), model));
            }
        }

        if (null != holder.scannedDeviceId) {
            if (scannedDevicesList.get(position).getMainSn() != null) {
                // The serial number is shown in upper case, or as unknown when it is absent.
                holder.scannedDeviceId.setText(scannedDevicesList.get(position).getMainSn().toUpperCase());
            } else {
                holder.scannedDeviceId.setText(mContext.getString(R.string.ui_unknown));
            }
        }

        // The row carries its scan entry as a tag, and the click handler passes the entry at the
        // position captured in this bind.
        holder.layoutContainer.setTag(scannedDevicesList.get(position));
        holder.layoutContainer.setOnClickListener(v -> listener.onItemSelected(scannedDevicesList.get(position)));
    }

    @NonNull
    @Override
    public ScanListViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType) {
        final ListGatewayScanListBinding binding = ListGatewayScanListBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        return new ScanListViewHolder(binding);
    }

    /**
     * Device selection listener
     */
    @FunctionalInterface
    public interface OnItemSelectedListener {

        void onItemSelected(GatewayScanDevicesReadData readData);
    }

    /**
     * View holder for scanned devices
     */
    public static final class ScanListViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout layoutContainer;
        public TextView scannedDeviceName;
        public TextView scannedDeviceId;


        public ScanListViewHolder(@NonNull final ListGatewayScanListBinding binding) {
            super(binding.getRoot());
            layoutContainer = binding.layoutListItem;
            scannedDeviceName = binding.scannedDeviceName;
            scannedDeviceId = binding.scannedDeviceId;
        }
    }
}
