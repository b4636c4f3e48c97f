/*
 * Lists scanned Wi-Fi networks with a signal icon and a saved marker, and reports a tapped network
 * to a WifiSsidSelectedListener. A row counts as saved when WifiController finds its SSID in
 * savedNetworksList. Saved rows also get a context menu: the long-press handler stores the row
 * index in the shared position field, and onCreateContextMenu then reads that field to find the
 * network and title the menu with its SSID. updateList replaces the scanned items, and optionally
 * the saved list, and redraws all rows.
 */
package com.telmetia.stingray.commission.adapters;

import android.content.Context;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.telmetia.blecore.data.WifiData;
import com.telmetia.stingray.R;
import com.telmetia.stingray.databinding.ListRowWifiWizardBinding;
import com.telmetia.stingray.device.domain.WifiController;

import java.util.ArrayList;
import java.util.List;

public class CommissionWizardWifiListAdapter extends RecyclerView.Adapter<CommissionWizardWifiListAdapter.WifiListViewHolder>
        implements View.OnCreateContextMenuListener{

    /**
     * Row index of the last long-pressed saved network; written by the long-click handler and read
     * when the context menu is built, so it only holds a useful value between those two calls.
     */
    public int position;
    public ArrayList<WifiData> items;
    public WifiSsidSelectedListener listener;
    public List<WifiData> savedNetworksList;
    public Context context;

    public CommissionWizardWifiListAdapter(Context context, ArrayList<WifiData> items, List<WifiData> savedList, WifiSsidSelectedListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
        this.savedNetworksList = savedList;
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    public int getPosition() {
        return position;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {

        // Relies on position having just been set by the long-click handler for this row. The menu
        // is filled only if the network still matches a saved entry; each menu item's id and order
        // equal its index in the network_list_context_menu string array, so a selection handler
        // can use the id as that index.
        final WifiData wifi = items.get(getPosition());
        WifiData wifiResult = WifiController.getInstance().getSavedNetworkDataOnMatch(wifi.getSSID(), savedNetworksList);
        if (wifiResult != null){
            menu.setHeaderTitle(wifi.getSSID());
            String[] menuItems = context.getResources().getStringArray(R.array.network_list_context_menu);
            for (int i = 0; i < menuItems.length; i++) {
                menu.add(Menu.NONE, i, i, menuItems[i]);
            }
        }
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void updateList(ArrayList<WifiData> list) {
        // Keeps the current saved list; the two-argument overload refreshes both.
        items = list;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull WifiListViewHolder holder, int position) {
        final WifiData wifi = items.get(position);
        holder.wifiSSid.setText(wifi.getSSID());

        // Strengths 1 to 4 pick the matching bar icon; any other value, such as 0 or 5, shows the
        // zero-bar icon.
        switch (wifi.getSignalStrength()) {
            case 1:
                holder.wifiImage.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_signal_wifi_1_bar_black_36dp, null));
                break;

            case 2:
                holder.wifiImage.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_signal_wifi_2_bar_black_36dp, null));
                break;

            case 3:
                holder.wifiImage.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_signal_wifi_3_bar_black_36dp, null));
                break;

            case 4:
                holder.wifiImage.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_signal_wifi_4_bar_black_36dp, null));
                break;

            default:
                holder.wifiImage.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_signal_wifi_0_bar_black_36dp, null));
                break;
        }

        // A saved network is reported with its stored data; otherwise the scanned one is reported as new
        holder.wifiListLayout.setOnClickListener(v -> {
            boolean isSavedNetwork = false;
            // savedNetworksList must be non-null when a row is tapped. The first saved entry with
            // an equal SSID is sent with newNetwork false, so the caller gets the stored data
            // rather than the scan result; for example, a scanned SSID that is also saved reports
            // the saved entry, while an unsaved one reports the scan entry with true.
            for (WifiData data: savedNetworksList) {
                if (data.getSSID().equals(wifi.getSSID())) {
                    listener.onWifiSsidSelected(data, false);
                    isSavedNetwork = true;
                    break;
                }
            }
            if (!isSavedNetwork) {
                listener.onWifiSsidSelected(wifi, true);
            }
        });

        // The saved check here goes through WifiController, while the click handler compares SSIDs
        // directly.
        WifiData wifiResult = WifiController.getInstance().getSavedNetworkDataOnMatch(wifi.getSSID(), savedNetworksList);
        if (wifiResult != null) {

            holder.savedText.setVisibility(View.VISIBLE);

            // The position is stored before the menu is built so the menu reads this row.
            // Returning false leaves the long press unconsumed, so the context menu still opens;
            // a row with no position consumes it, so no menu reads position -1.
            holder.wifiListLayout.setOnLongClickListener(v -> {
                int pos = holder.getAdapterPosition();
                if (pos == RecyclerView.NO_POSITION) return true;
                setPosition(pos);
                return false;
            });

            holder.wifiListLayout.setOnCreateContextMenuListener(this);
        } else {
            holder.savedText.setVisibility(View.GONE);
        }

    }

    @NonNull
    @Override
    public WifiListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ListRowWifiWizardBinding binding = ListRowWifiWizardBinding.inflate(LayoutInflater.from(parent.getContext()),
                parent, false);

        return new WifiListViewHolder(binding);
    }

    /**
     * Replaces both lists in one step so saved markers and menus are recomputed against the new
     * saved set when rows are redrawn.
     */
    public void updateList(ArrayList<WifiData> scannedResults, List<WifiData> savedNetworks) {
        items = scannedResults;
        savedNetworksList = savedNetworks;
        notifyDataSetChanged();
    }

    //Interface to enable callback for a selected WifiNetwork
    @FunctionalInterface
    public interface WifiSsidSelectedListener {
        /**
         * newNetwork is true only when the SSID matched no saved entry.
         */
        void onWifiSsidSelected(WifiData wifi, boolean newNetwork);
    }

    public static class WifiListViewHolder extends RecyclerView.ViewHolder {
        public TextView wifiSSid;
        public TextView savedText;
        public RelativeLayout wifiListLayout;
        public ImageView wifiImage;

        public WifiListViewHolder(ListRowWifiWizardBinding binding) {
            super(binding.getRoot());

            this.wifiSSid = binding.wifiSsid;
            this.savedText = binding.savedText;
            this.wifiListLayout = binding.wifiListLayout;
            this.wifiImage = binding.wifiImage;
        }
    }
}
