/*
 * Shows site survey results as RecyclerView rows, each with a device name plus a decimal link id
 * and an arc gauge of signal quality tinted by stoplight ranges. onCreateViewHolder inflates a row
 * binding, the holder keeps its two views, and onBindViewHolder fills them from the item at that
 * position. updateList swaps the backing list and redraws every row.
 */
package com.telmetia.stingray.site.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.telmetia.blecore.data.parameters.gateway.SiteSurvey;
import com.telmetia.blecore.data.parameters.gateway.StoplightMapping;
import com.telmetia.stingray.R;
import com.telmetia.stingray.databinding.ListRowSiteSurveyBinding;
import com.github.lzyzsd.circleprogress.ArcProgress;

import java.util.List;

public class SiteSurveyAdapter extends RecyclerView.Adapter<SiteSurveyAdapter.SiteSurveyViewHolder> {

    public List<SiteSurvey> items;
    public final StoplightMapping stoplightMapping;
    public final Context mContext;

    public SiteSurveyAdapter(Context context, List<SiteSurvey> items, StoplightMapping stoplightMapping) {
        this.mContext = context;
        this.items = items;
        this.stoplightMapping = stoplightMapping;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be built before data arrives.
        return this.items != null ? this.items.size() : 0;
    }

    public void updateList(List<SiteSurvey> items) {
        this.items = items;
        // No diff is computed, so every visible row is rebound after a swap.
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(final SiteSurveyViewHolder holder, int position) {
        SiteSurvey item = items.get(position);
        String linkid = item.getLinkId();
        // Two id formats are handled. With "dev", every "dev" is removed and the rest is read as
        // decimal, so "dev0042" shows 42. Otherwise the whole id is read as hex, so "1A" shows 26.
        // Text that doesn't parse throws NumberFormatException during binding.
        if (item.getLinkId().contains("dev")) {
            String result = item.getLinkId().replace("dev", "");
            Integer convertedHex = Integer.valueOf(result);
            linkid = String.valueOf(convertedHex);
            holder.deviceName.setText(mContext.getString(R.string.ui_siteSurveyResult_deviceName, item.getDeviceName(), linkid));
        } else {
            int convertedHex = Integer.parseInt(linkid, 16);
            linkid = String.valueOf(convertedHex);
            holder.deviceName.setText(mContext.getString(R.string.ui_siteSurveyResult_deviceName, item.getDeviceName(), linkid));
        }

        int strength = item.getSignalQuality();
        // Quality goes straight onto the gauge as its progress value, with no scaling.
        holder.signalStrength.setProgress(strength);
        holder.signalStrength.setTextSize(mContext.getResources().getDimension(R.dimen.text_size_16));
        holder.signalStrength.setTextColor(ContextCompat.getColor(mContext, R.color.darkgray));
        // The suffix is blanked so only the number is drawn.
        holder.signalStrength.setSuffixText("");

        int strokeColor;
        // Ranges are checked in order red, yellow, green, with both bounds inclusive, and the
        // first match wins if ranges overlap. For example, with yellow 30 to 60 and red not
        // covering 45, a strength of 45 is yellow. A value outside all three ranges is light gray.
        if (strength >= stoplightMapping.getCodeRed().getLow() && strength <= stoplightMapping.getCodeRed().getHigh()) {
            strokeColor = ContextCompat.getColor(mContext, R.color.signal_strength_red);
        } else if (strength >= stoplightMapping.getCodeYellow().getLow() && strength <= stoplightMapping.getCodeYellow().getHigh()) {
            strokeColor = ContextCompat.getColor(mContext, R.color.signal_strength_yellow);
        } else if (strength >= stoplightMapping.getCodeGreen().getLow() && strength <= stoplightMapping.getCodeGreen().getHigh()) {
            strokeColor = ContextCompat.getColor(mContext, R.color.signal_strength_green);
        } else {
            strokeColor = ContextCompat.getColor(mContext, R.color.lightgray);
        }

        // Only the filled part of the arc takes the stoplight color. The rest uses the unfilled
        // color.
        holder.signalStrength.setFinishedStrokeColor(strokeColor);
        holder.signalStrength.setUnfinishedStrokeColor(ContextCompat.getColor(mContext, R.color.signal_strength_unfilled));
        holder.signalStrength.setStrokeWidth(mContext.getResources().getDimension(R.dimen.dimen_arc_stroke_width));
    }

    @Override
    public SiteSurveyViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        // The row is not attached here because RecyclerView adds it to the parent itself.
        return new SiteSurveyViewHolder(ListRowSiteSurveyBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
    }

    /**
     * Holds the row's name text and gauge so binding skips repeated view lookups.
     */
    public static final class SiteSurveyViewHolder extends RecyclerView.ViewHolder {
        public AppCompatTextView deviceName;
        public ArcProgress signalStrength;

        public SiteSurveyViewHolder(final ListRowSiteSurveyBinding binding) {
            super(binding.getRoot());
            deviceName = binding.deviceName;
            signalStrength = binding.signalStrength;
        }
    }
}
