/*
 * Lists AlBleDevice entries by name and readable serial number, and reports the tapped device to
 * an OnItemSelectedListener. The device list is held by reference and refreshed in place by
 * updateList, which then redraws every row.
 */
package com.telmetia.stingray.commission.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.telmetia.blecore.central.devices.AlBleDevice;
import com.telmetia.stingray.R;
import com.telmetia.stingray.common.utility.PreferenceUtility;
import com.telmetia.stingray.databinding.ListItemCommissionDeviceBinding;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LockCommissionAdapter extends RecyclerView.Adapter<LockCommissionAdapter.LockCommissionViewHolder> {

    public ArrayList<AlBleDevice> alBleDeviceArrayList;
    public Context mContext;
    public final OnItemSelectedListener listener;
    public List<String> gateway;
    public List<String> jaguar;
    public List<String> krill;

    /**
     * The context must be non-null, since the constructor reads three string arrays from its
     * resources into fixed-size lists.
     */
    public LockCommissionAdapter(Context context, ArrayList<AlBleDevice> alBleDeviceArrayList, OnItemSelectedListener listener) {
        this.alBleDeviceArrayList = alBleDeviceArrayList;
        this.mContext = context;
        this.listener = listener;
        this.gateway = Arrays.asList(mContext.getResources().getStringArray(R.array.gateway));
        this.jaguar = Arrays.asList(mContext.getResources().getStringArray(R.array.jaguar));
        this.krill = Arrays.asList(mContext.getResources().getStringArray(R.array.krill_reader));
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return alBleDeviceArrayList != null ? alBleDeviceArrayList.size() : 0;
    }

    //Update adapter for locks list
    public void updateList(ArrayList<AlBleDevice> list) {
        // A null argument is ignored. The contents are copied into the existing list instead of
        // swapping the reference, so the list passed to the constructor is the one changed, and
        // that list must not be null here.
        if (list != null) {
            alBleDeviceArrayList.clear();
            alBleDeviceArrayList.addAll(list);
            notifyDataSetChanged();
        }
    }

    @Override
    public void onBindViewHolder(@NonNull LockCommissionViewHolder holder, int position) {
        // Visibility is set on every bind because holders are recycled between rows.
        if (holder.textSerialNumber != null) {
            holder.textSerialNumber.setVisibility(View.VISIBLE);
        }

        if (holder.name != null) {
            holder.name.setText(alBleDeviceArrayList.get(position).getName());
        }

        if (holder.textSerialNumber != null) {
            // The raw serial number is shown in the form produced by
            // PreferenceUtility.getReadableSerialNum, drawn in gray.
            holder.textSerialNumber.setText(PreferenceUtility.getReadableSerialNum(alBleDeviceArrayList.get(position).getSerialNumber()));
            holder.textSerialNumber.setTextColor(Color.GRAY);
        }

        // The tag holds the bound device, and a click reports the device at the position this row
        // was bound with.
        holder.layoutContainer.setTag(alBleDeviceArrayList.get(position));
        holder.layoutContainer.setOnClickListener(v -> listener.onItemSelected(alBleDeviceArrayList.get(position)));
    }

    @NonNull
    @Override
    public LockCommissionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ListItemCommissionDeviceBinding binding = ListItemCommissionDeviceBinding
                .inflate(LayoutInflater.from(parent.getContext()),parent,false);
        return new LockCommissionViewHolder(binding);
    }

    public static final class LockCommissionViewHolder extends RecyclerView.ViewHolder {
        public AppCompatTextView name;
        public RelativeLayout layoutContainer;
        public AppCompatTextView textSerialNumber;

        public LockCommissionViewHolder(ListItemCommissionDeviceBinding binding) {
            super(binding.getRoot());
            // The clickable container is the layout's viewBackground view.
            this.layoutContainer = binding.viewBackground;
            this.name = binding.textDeviceTitle;
            this.textSerialNumber = binding.textSerialNumber;
        }
    }

    @FunctionalInterface
    public interface OnItemSelectedListener {
        void onItemSelected(AlBleDevice alBleDevice);
    }
}
