/*
 * Shows the selectable lock functions as a RecyclerView list in which at most one row is marked as
 * chosen, with its description shown and a selected icon visible. A tap on a row's title reaches
 * onClick, which records the row in expandedCellPos and reports the row's key to the listener. It
 * then asks for the affected rows to be rebound. onBindViewHolder fills each row's name,
 * description and icon, and decides whether the row is opened or closed from expandedCellPos,
 * prevClickPos and the inherited isCellExpanded flag.
 */
package com.telmetia.stingray.device.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.telmetia.orcalib.lookup.data.LookupModel;
import com.telmetia.stingray.R;
import com.telmetia.stingray.common.ui.ListSelectAdapter;
import com.telmetia.stingray.databinding.ListItemLockFunctionBinding;
import com.telmetia.stingray.lookup.data.LookupUtil;

import java.util.List;

/**
 * Adapter class to manage and display the set of available LockFunctions.
 */
public class LockFunctionListAdapter extends ListSelectAdapter<LockFunctionListAdapter.LockFunctionViewHolder>
        implements View.OnClickListener {

    /**
     * Interface to allow for selection events
     */
    @FunctionalInterface
    public interface OnLockFunctionListener {
        void onLockFunctionSelected(String key);
    }

    /**
     * Receives each selected key; onClick and setDefaultLockFunction call it without a null check,
     * so setListener must run before either.
     */
    public OnLockFunctionListener lockFunctionListener;

    /**
     * Adapter position of the chosen row, or NO_POSITION while nothing has been chosen.
     */
    public int expandedCellPos = RecyclerView.NO_POSITION;

    /**
     * Row that was chosen before the latest click; it equals expandedCellPos when the same row is
     * tapped twice.
     */
    public int prevClickPos = RecyclerView.NO_POSITION;

    public List<LookupModel> lockFunctionsArray;
    public Context context;

    public LockFunctionListAdapter(Context context,
                                   List<LookupModel> lockFunctionTypeEnumList) {

        this.lockFunctionsArray = lockFunctionTypeEnumList;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return (lockFunctionsArray != null) ? lockFunctionsArray.size() : 0;
    }

    @Override
    @NonNull
    public LockFunctionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ListItemLockFunctionBinding binding = ListItemLockFunctionBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        LockFunctionViewHolder viewHolder = new LockFunctionViewHolder(binding);
        viewHolder.containerTitle.setOnClickListener(this);
        // The holder goes in the untagged slot, and onBindViewHolder stores the function key under
        // R.id.container_title, so both values live on the same view.
        viewHolder.containerTitle.setTag(viewHolder);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull LockFunctionViewHolder holder, int position) {
        // Guards the bind against a null holder or a negative position.
        if (holder == null || position < 0) {
            return;
        }

        // Update lock function name
        holder.titleLockFunction.setText(lockFunctionsArray.get(position).getValue());

        // Update lock function description
        String resName = "ui_lockFunction_" + lockFunctionsArray.get(position).getValue().toLowerCase();
        // The description resource is found by name. For example, the value "Office" looks up the
        // string "ui_lockFunction_office". A value with no matching string resource shows no description.
        int resId = context.getResources().getIdentifier(resName, "string", context.getPackageName());
        String description = (resId != 0) ? context.getString(resId) : "";

        holder.description.setText(description);

        // Update lock function icon
        Drawable icon;
        // Names are matched ignoring case, so "storeroom" also gets the storeroom icon; any value
        // not listed gets the logo icon.
        String value = lockFunctionsArray.get(position).getValue();
        if (value.equalsIgnoreCase("Storeroom")) {
            icon = ContextCompat.getDrawable(context, R.drawable.ic_storeroom);
        } else if (value.equalsIgnoreCase("Privacy")) {
            icon = ContextCompat.getDrawable(context, R.drawable.ic_privacy);
        } else if (value.equalsIgnoreCase("Office")) {
            icon = ContextCompat.getDrawable(context, R.drawable.ic_office);
        } else if (value.equalsIgnoreCase("Apartment")) {
            icon = ContextCompat.getDrawable(context, R.drawable.ic_apartment);
        } else {
            icon = ContextCompat.getDrawable(context, R.drawable.ic_telmetia_logo);
        }
        holder.functionTypeImage.setImageDrawable(icon);

        // Set the function key value
        holder.containerTitle.setTag(R.id.container_title, lockFunctionsArray.get(position).getKey());

        // Only one lock function available
        if (lockFunctionsArray.size() == 1) {
            // With a single row, nothing changes until a click or a default selection has set
            // expandedCellPos. After that, the isCellExpanded flag decides whether the row opens
            // or closes.
            if (expandedCellPos != RecyclerView.NO_POSITION) {
                if (!isCellExpanded) {
                    expand(holder.containerDescription);
                    holder.functionSelectedImage.setVisibility(View.VISIBLE);
                } else {
                    collapse(holder.containerDescription);
                    holder.functionSelectedImage.setVisibility(View.GONE);
                }
            }
        } else {
            // With several rows, the chosen row opens when it is newly chosen. When it is tapped
            // again, it opens only if isCellExpanded is false. Every other row is closed.
            if (position == expandedCellPos) {
                if (prevClickPos == expandedCellPos) {
                    if (!isCellExpanded) {
                        expand(holder.containerDescription);
                        holder.functionSelectedImage.setVisibility(View.VISIBLE);
                    }
                } else {
                    expand(holder.containerDescription);
                    holder.functionSelectedImage.setVisibility(View.VISIBLE);
                }
            } else {
                collapse(holder.containerDescription);
                holder.functionSelectedImage.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void setListener(Object listener) {
        // Any listener that does not implement OnLockFunctionListener fails here with a
        // ClassCastException.
        lockFunctionListener = (OnLockFunctionListener) listener;
    }

    @Override
    public void onClick(View v) {
        LockFunctionViewHolder viewHolder = (LockFunctionViewHolder) v.getTag();
        // The old row is rebound so it closes. For example, with row 2 open, a tap on row 5
        // rebinds row 2, sets prevClickPos to 2 and expandedCellPos to 5, then rebinds row 5. A
        // second tap on row 5 rebinds row 5 once and returns at the equality check.
        if (expandedCellPos >= 0) {
            notifyItemChanged(expandedCellPos);
            prevClickPos = expandedCellPos;
        }
        expandedCellPos = viewHolder.getAdapterPosition();
        // Notify the listener of the lock function selection
        lockFunctionListener.onLockFunctionSelected((String) viewHolder.containerTitle.getTag(R.id.container_title));
        if (prevClickPos == expandedCellPos) {
            return;
        }
        notifyItemChanged(expandedCellPos);
    }

    public void setDefaultLockFunction() {
        // Chooses the row whose lookup value is "Storeroom", rebinds it, and reports that row's
        // key to the listener as if it had been tapped.
        expandedCellPos = LookupUtil.getLookUpModelPosition(lockFunctionsArray, "Storeroom");
        notifyItemChanged(expandedCellPos);

        // Notify the listener of the default lock function selection
        lockFunctionListener.onLockFunctionSelected(LookupUtil.getLookUpModelKey(lockFunctionsArray, "Storeroom"));
    }

    /**
     * View holder class that encapsulates the UI view for the lock function item
     */
    public class LockFunctionViewHolder extends RecyclerView.ViewHolder {

        public RelativeLayout containerTitle;
        public AppCompatTextView titleLockFunction;
        public AppCompatImageView functionTypeImage;
        public AppCompatImageView functionSelectedImage;
        public LinearLayout containerDescription;
        public AppCompatTextView description;

        public LockFunctionViewHolder(ListItemLockFunctionBinding binding) {
            super(binding.getRoot());

            containerTitle = binding.containerTitle;
            titleLockFunction = binding.textTitleLockFunction;
            functionTypeImage = binding.imgLockType;
            functionSelectedImage = binding.imgSelected;
            containerDescription = binding.containerDescription;
            description = binding.textDescription;
        }
    }
}
