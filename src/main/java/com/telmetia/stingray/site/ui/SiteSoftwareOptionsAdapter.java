/*
 * Binds the parent fragment's swOptions list into rows that each show an option's value. The
 * adapter keeps no data of its own and reads the fragment's public fields directly. Tapping a row
 * first reports any earlier can-create lookup failure. Then, if the wizard handler is set, it
 * passes the chosen key and a can-create flag to the wizard in a Bundle.
 */
package com.telmetia.stingray.site.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.telmetia.orcalib.lookup.data.LookupModel;
import com.telmetia.stingray.BaseActivity;
import com.telmetia.stingray.databinding.ListItemNamesBinding;
import com.google.common.base.Strings;

final class SiteSoftwareOptionsAdapter extends RecyclerView.Adapter {
    private final SiteSoftwareOptionsFragment fragment;

    public SiteSoftwareOptionsAdapter(SiteSoftwareOptionsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public int getItemCount() {
        return fragment.swOptions.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        SiteSoftwareOptionsFragment.SiteSoftwareOptionViewHolder viewHolder = (SiteSoftwareOptionsFragment.SiteSoftwareOptionViewHolder) holder;
        viewHolder.sw_name.setText(fragment.swOptions.get(position).getValue());
        // The model is stored as the row's tag so the click handler reads it back from the view.
        viewHolder.itemView.setTag(fragment.swOptions.get(position));
        viewHolder.layoutContainer.setOnClickListener(
                view -> {
                    // The failure is shown, but the tap still carries on below.
                    if (!Strings.isNullOrEmpty(fragment.userCanSiteLookupFailure)) {
                        fragment.displayErrorMessage(new Exception(fragment.userCanSiteLookupFailure));
                    }
                    if(fragment.wizardRefreshHandler != null) {
                        LookupModel lookupModelSW = (LookupModel) viewHolder.itemView.getTag();
                        // A key of "engage" in any case marks the activity as an engage-managed
                        // site type; other keys leave that flag unchanged.
                        if(lookupModelSW.getKey().equalsIgnoreCase("engage")) {
                            ((BaseActivity) fragment.getActivity()).setIsEngagedManagedSiteType(true);
                        }
                        Bundle bundle = new Bundle();
                        bundle.putString("SiteSoftwareValue", lookupModelSW.getKey());
                        String key = fragment.swOptions.get(position).getKey();
                        // A key missing from swCanCreate counts as allowed, and only a value of
                        // "0" (ignoring case) blocks it. Example: with {"x": "0"}, key x gives
                        // false and key y gives true.
                        boolean canCreateSite = fragment.swCanCreate.get(key) == null || !fragment.swCanCreate.get(key).equalsIgnoreCase("0");
                        bundle.putBoolean("CanCreateSiteValue", canCreateSite);
                        fragment.wizardRefreshHandler.onWorkDoneGoNext(bundle);
                    }
                });
    }

    @Override
    public @NonNull
    RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final ListItemNamesBinding binding = ListItemNamesBinding.inflate(
                LayoutInflater.from(parent.getContext()), parent, false);
        // Built as the fragment's nested holder class, which onBindViewHolder casts back to.
        return new SiteSoftwareOptionsFragment.SiteSoftwareOptionViewHolder(binding);
    }
}
