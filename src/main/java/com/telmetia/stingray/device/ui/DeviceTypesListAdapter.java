/*
 * RecyclerView adapter that lists device type labels; each row shows the label, a model caption
 * for some types, and an image from DeviceImageUtility. Binding matches the label
 * case-insensitively against fixed names to pick the caption and a DeviceTypeAdaptor string, which
 * is stored as the row container's tag. Every row's container shares the one click listener passed
 * in.
 */
package com.telmetia.stingray.device.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.telmetia.orcalib.common.mapper.DeviceTypeAdaptor;
import com.telmetia.stingray.common.utility.DeviceImageUtility;
import com.telmetia.stingray.databinding.ListItemDeviceTypeBinding;

import java.util.ArrayList;
import java.util.List;

public class DeviceTypesListAdapter extends RecyclerView.Adapter<DeviceTypesListAdapter.DeviceTypesListViewHolder> {

    public final ArrayList<String> deviceTypesArray;
    public final Context context;
    public final View.OnClickListener listener;

    public DeviceTypesListAdapter(Context context, List<String> deviceTypesArray, final View.OnClickListener listener) {
        // Copies the given list, so later changes to the caller's list do not reach the adapter; a
        // null list fails here with a NullPointerException from the ArrayList constructor.
        this.deviceTypesArray = new ArrayList<>(deviceTypesArray);
        this.context = context;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return deviceTypesArray != null ? deviceTypesArray.size() : 0;
    }

    @Override
    public void onBindViewHolder(DeviceTypesListViewHolder holder, int position) {
        holder.deviceType.setText(deviceTypesArray.get(position));

        // Seven labels get a caption: gateway, control lock, le, exit device, MTB reader, reader
        // controller and xe360. Labels nde, mt20w, cte and any others hide the caption with GONE,
        // which is set on every bind so a recycled row does not keep an old caption.
        boolean showModels = deviceTypesArray.get(position).equalsIgnoreCase("gateway") ||
                deviceTypesArray.get(position).equalsIgnoreCase("control lock") ||
                deviceTypesArray.get(position).equalsIgnoreCase("le") ||
                deviceTypesArray.get(position).equalsIgnoreCase("exit device") ||
                deviceTypesArray.get(position).equalsIgnoreCase("MTB Reader") ||
                deviceTypesArray.get(position).equalsIgnoreCase("reader controller") ||
                deviceTypesArray.get(position).equalsIgnoreCase("xe360");

        if (showModels) {
            holder.deviceModels.setVisibility(View.VISIBLE);
            // For example, a label of Control Lock matches control lock and shows BE467/FE410.
            holder.deviceModels.setText(
                    deviceTypesArray.get(position).equalsIgnoreCase("gateway") ? "GWE" :
                            deviceTypesArray.get(position).equalsIgnoreCase("control lock") ? "BE467/FE410":
                                    deviceTypesArray.get(position).equalsIgnoreCase("le") ? "LEMB/LEMS/LEMD":
                                            deviceTypesArray.get(position).equalsIgnoreCase("exit device") ? "RM/RU":
                                                    deviceTypesArray.get(position).equalsIgnoreCase("MTB reader") ? "MTB11/MTB15/MTKB15":
                                                            deviceTypesArray.get(position).equalsIgnoreCase("reader controller") ? "RC11/RC15/RCK15":
                                                                    deviceTypesArray.get(position).equalsIgnoreCase("xe360") ? "XE360I/XE360B/XE360D":
                                                                            "unknown"
            );
        } else {
            holder.deviceModels.setVisibility(View.GONE);
        }
        // Ten labels map to a DeviceTypeAdaptor constant's string and anything else maps to
        // unknown; for example, nde yields DeviceTypeAdaptor.swordfish.toString() even though it
        // shows no caption.
        String deviceType = deviceTypesArray.get(position).equalsIgnoreCase("nde") ? DeviceTypeAdaptor.swordfish.toString() :
                deviceTypesArray.get(position).equalsIgnoreCase("gateway") ? DeviceTypeAdaptor.gateway.toString() :
                deviceTypesArray.get(position).equalsIgnoreCase("control lock") ? DeviceTypeAdaptor.jaguar.toString() :
                deviceTypesArray.get(position).equalsIgnoreCase("mt20w") ? DeviceTypeAdaptor.krill.toString() :
                deviceTypesArray.get(position).equalsIgnoreCase("exit device") ? DeviceTypeAdaptor.argos.toString() :
                deviceTypesArray.get(position).equalsIgnoreCase("le") ? DeviceTypeAdaptor.marlin.toString() :
                deviceTypesArray.get(position).equalsIgnoreCase("cte") ? DeviceTypeAdaptor.cte.toString() :
                deviceTypesArray.get(position).equalsIgnoreCase("MTB reader") ? DeviceTypeAdaptor.topaz.toString() :
                deviceTypesArray.get(position).equalsIgnoreCase("reader controller") ? DeviceTypeAdaptor.rc05.toString() :
                deviceTypesArray.get(position).equalsIgnoreCase("xe360") ? DeviceTypeAdaptor.uwe.toString() :
                "unknown";
        // The shared listener receives the tapped container, whose tag holds this mapped string
        // rather than the displayed label.
        holder.layoutContainer.setTag(deviceType);
        holder.layoutContainer.setOnClickListener(listener);

        // The image lookup uses the raw label, not the mapped type string.
        holder.deviceTypeImage.setImageDrawable(
                DeviceImageUtility.getDeviceImage(context, deviceTypesArray.get(position))
        );
    }

    @Override
    public DeviceTypesListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Inflated with attachToParent false because RecyclerView adds the item view itself.
        ListItemDeviceTypeBinding itemBinding = ListItemDeviceTypeBinding.inflate(inflater, parent, false);
        return new DeviceTypesListViewHolder(itemBinding);
    }

    public static class DeviceTypesListViewHolder extends RecyclerView.ViewHolder {
        public AppCompatTextView deviceType;
        public AppCompatTextView deviceModels;
        public RelativeLayout layoutContainer;
        public AppCompatImageView deviceTypeImage;

        /**
         * Copies the bound views into fields once, so onBindViewHolder reads them without further
         * lookups.
         */
        public DeviceTypesListViewHolder(ListItemDeviceTypeBinding itemBinding) {
            super(itemBinding.getRoot());
            layoutContainer = itemBinding.containerDeviceDetails;
            deviceType = itemBinding.titleDeviceType;
            deviceModels = itemBinding.titleDeviceModels;

            deviceTypeImage = itemBinding.imgDeviceType;
        }
    }
}
