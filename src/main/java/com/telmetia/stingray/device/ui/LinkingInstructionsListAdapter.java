/*
 * Shows link-mode instructions in a RecyclerView, one row per instruction text, with the drawable
 * at the same index in imagesList as the row's image.
 */
package com.telmetia.stingray.device.ui;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.telmetia.stingray.databinding.ListItemLinkmodeInstructionBinding;

import java.util.ArrayList;
import java.util.List;

public class LinkingInstructionsListAdapter extends RecyclerView.Adapter<LinkingInstructionsListAdapter.LinkModeInstructionsViewHolder> {
    /**
     * A copy of the caller's list, so later changes to that list do not reach the adapter; the
     * image array is kept as passed.
     */
    public final ArrayList<String> instructionsList;
    /**
     * Indexed with the same position as the text, so it needs at least as many entries as
     * instructionsList.
     */
    public final int[] imagesList;

    public LinkingInstructionsListAdapter(List<String> instructionsList, @DrawableRes int[] imagesList) {
        this.instructionsList = new ArrayList<>(instructionsList);
        this.imagesList = imagesList;
    }

    @Override
    public int getItemCount() {
        // The row count comes from the text list only.
        return instructionsList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull LinkModeInstructionsViewHolder holder, int position) {
        holder.tvInstruction.setText(instructionsList.get(position));
        holder.ivImage.setImageResource(imagesList[position]);
    }

    @NonNull
    @Override
    public LinkModeInstructionsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated against the parent for layout params but not attached, since RecyclerView
        // attaches it.
        ListItemLinkmodeInstructionBinding binding = ListItemLinkmodeInstructionBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        return new LinkModeInstructionsViewHolder(binding);
    }


    /**
     * Holds the text and image views from the binding so binding a row needs no view lookups.
     */
    public static final class LinkModeInstructionsViewHolder extends RecyclerView.ViewHolder {
        public AppCompatTextView tvInstruction;
        public AppCompatImageView ivImage;

        public LinkModeInstructionsViewHolder(ListItemLinkmodeInstructionBinding binding) {
            super(binding.getRoot());
            this.tvInstruction = binding.textTitleInstruction;
            this.ivImage = binding.imgLockType;
        }
    }
}
