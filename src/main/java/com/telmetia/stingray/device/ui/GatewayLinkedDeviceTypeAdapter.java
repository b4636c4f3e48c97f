/*
 * Lists gateway device types as rows with a name and a device image, drawing rows of unlinked
 * types at half opacity with clicks turned off. A click toggles the model's selected flag and a
 * long press marks the image as selected. Both record the row in selectedAdapterPosition and pass
 * the model to the UpdateFirmwareViaGatewayListener. resetSelectionState and clearSelection undo
 * selections, and updateList swaps in a new list and redraws every row.
 */
package com.telmetia.stingray.device.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.telmetia.stingray.common.utility.DeviceImageUtility;
import com.telmetia.stingray.databinding.LayoutItemGweDeviceTypeBinding;
import com.telmetia.stingray.firmware.data.GatewayFirmwareUpdateModel;

import java.util.ArrayList;

/**
 * Adapter to show gateway linked devices.
 */
public class GatewayLinkedDeviceTypeAdapter extends RecyclerView.Adapter<GatewayLinkedDeviceTypeAdapter.DeviceTypeViewHolder> {

    public final Context context;
    /**
     * Replaced whole by updateList; getItemCount treats null as an empty list.
     */
    public ArrayList<GatewayFirmwareUpdateModel> items;

    public final UpdateFirmwareViaGatewayListener listener;

    /**
     * Position of the last clicked or long-pressed row, or -1 when there is none;
     * resetSelectionState clears the row it points to and sets it back to -1.
     */
    public int selectedAdapterPosition = -1;

    /**
     * Ctor
     *
     * @param context  Context
     * @param items    List of items
     * @param listener callback
     */
    public GatewayLinkedDeviceTypeAdapter(final Context context,
                                          final ArrayList<GatewayFirmwareUpdateModel> items,
                                          final UpdateFirmwareViaGatewayListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    public void clearSelection() {
        // Clears only the selected flag on every model; long-press flags and
        // selectedAdapterPosition stay as they are.
        for (GatewayFirmwareUpdateModel firmwareUpdateModel : items) {
            firmwareUpdateModel.setSelected(false);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return null != items
                ? items.size()
                : 0;
    }

    /**
     * Reset device selection state.
     */
    public void resetSelectionState() {
        // Needs selectedAdapterPosition to be a valid row, so call this only after a click or long
        // press has set it; at -1, items.get throws.
        items.get(selectedAdapterPosition).setSelected(false);
        items.get(selectedAdapterPosition).setSelectedOnLongPress(false);
        // Only the one changed row is redrawn, not the whole list.
        notifyItemChanged(selectedAdapterPosition);

        selectedAdapterPosition = -1;
    }

    /**
     * Update list.
     *
     * @param deviceTypesWithFirmwareUpdates updated list
     */
    public void updateList(final ArrayList<GatewayFirmwareUpdateModel> deviceTypesWithFirmwareUpdates) {
        items = deviceTypesWithFirmwareUpdates;
        notifyDataSetChanged();
    }


    @Override
    public void onBindViewHolder(@NonNull final DeviceTypeViewHolder holder,
                                 final int position) {
        final GatewayFirmwareUpdateModel item = items.get(position);

        holder.deviceTypeTitle.setText(item.getName());
        holder.deviceTypeImage.setImageDrawable(DeviceImageUtility.getDeviceImage(context, item.getDeviceType()));

        // The listeners capture the position from this bind; updateList calls
        // notifyDataSetChanged, so rows are rebound and the captured positions follow the new
        // list.
        holder.itemRowView.setOnClickListener(v -> {
            // A click flips the flag, so clicking the same row twice selects it and then deselects
            // it; the image state follows the model.
            item.setSelected(!item.isSelected());
            holder.deviceTypeImage.setSelected(item.isSelected());
            selectedAdapterPosition = position;
            listener.onUpdateFirmwareModelSelected(items.get(position));
        });

        holder.itemRowView.setOnLongClickListener(v -> {
            // A long press marks only the image as selected; the model's selected flag is not
            // changed here.
            holder.deviceTypeImage.setSelected(true);
            selectedAdapterPosition = position;
            listener.onUpdateFirmwareModelLongPress(items.get(position));
            // Returning true consumes the long press, so releasing the touch does not also run
            // the click listener.
            return true;
        });

        holder.deviceTypeImage.setSelected(item.isSelected());

        // These calls come after the listeners are set, because setting a click listener makes the
        // view clickable again; an unlinked row therefore ends up disabled, not clickable, and
        // drawn at alpha 0.5.
        holder.itemRowView.setEnabled(item.isLinked());
        holder.itemRowView.setFocusable(item.isLinked());
        holder.itemRowView.setClickable(item.isLinked());
        holder.itemRowView.setAlpha(item.isLinked()
                ? 1.0f
                : 0.5f);
    }

    @NonNull
    @Override
    public DeviceTypeViewHolder onCreateViewHolder(@NonNull final ViewGroup parent,
                                                   final int viewType) {
        final LayoutItemGweDeviceTypeBinding binding = LayoutItemGweDeviceTypeBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        final DeviceTypeViewHolder deviceTypeViewHolder = new DeviceTypeViewHolder(binding);
        // The image view carries its own holder as a tag.
        deviceTypeViewHolder.deviceTypeImage.setTag(deviceTypeViewHolder);
        return deviceTypeViewHolder;
    }


    /**
     * Final class to add all views for holder.
     */
    public static final class DeviceTypeViewHolder extends RecyclerView.ViewHolder {

        public ConstraintLayout itemRowView; // Entire row view.
        public AppCompatImageView deviceTypeImage; // Device type image.
        public AppCompatTextView deviceTypeTitle; // Device type title.

        public DeviceTypeViewHolder(@NonNull final LayoutItemGweDeviceTypeBinding binding) {
            super(binding.getRoot());
            this.itemRowView = binding.rowSelector;
            this.deviceTypeImage = binding.imgDeviceType;
            this.deviceTypeTitle = binding.titleDeviceType;
        }

    }

    public interface UpdateFirmwareViaGatewayListener {

        void onUpdateFirmwareModelSelected(final GatewayFirmwareUpdateModel model);

        void onUpdateFirmwareModelLongPress(final GatewayFirmwareUpdateModel model);
    }
}
