package com.telmetia.stingray.device.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telmetia.blecore.data.WifiData;
import com.telmetia.stingray.R;
import com.telmetia.stingray.common.utility.PreferenceUtility;
import com.telmetia.stingray.device.domain.WifiController;

import java.util.ArrayList;
import java.util.List;

/**
 * Fills a ListView of Wi-Fi networks from scan results and marks each network that also appears in
 * the stored list. While the scan list is empty, it reports one row, which getView draws as a
 * progress placeholder sized to the screen.
 */
public class NetworkListAdapter extends BaseAdapter {
    public Context context = null;
    public List<WifiData> wifiScanDataList = new ArrayList<>();
    public List<WifiData> wifiStoredDataList ;

    public NetworkListAdapter(Context context, List<WifiData> data, List<WifiData> storedWifiScanDataList) {
        this.context = context;
        this.wifiScanDataList =  data;
        this.wifiStoredDataList = storedWifiScanDataList;
    }

    @Override
    public int getCount() {

        // An empty scan list still yields one row, so the placeholder can be drawn.
        if(wifiScanDataList.size() == 0)
            return 1;
        else
        return wifiScanDataList.size();
    }

    @Override
    public Object getItem(int position) {
        // The placeholder row has no data, so null is returned for it.
        if(wifiScanDataList.size() == 0)
            return null;
        else
            return wifiScanDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A fresh view is inflated on every call and convertView is not reused.
        View newView  = LayoutInflater.from(context).inflate(R.layout.select_network_item, null);

        if(wifiScanDataList.size() > 0) {
            newView.findViewById(R.id.progressBar_parent).setVisibility(View.GONE);
            newView.findViewById(R.id.networkItem).setVisibility(View.VISIBLE);

            TextView networkName = newView.findViewById(R.id.networkName);
            String wifiSSID = wifiScanDataList.get(position).getSSID();
            networkName.setText(wifiSSID);
            //check stored wifi network data
            WifiData savedWifiNetwork = WifiController.getInstance().getSavedNetworkDataOnMatch(wifiSSID, wifiStoredDataList);
            // The save marker is shown only when the stored list holds a network matching this
            // SSID.
            if(savedWifiNetwork != null) {
               newView.findViewById(R.id.networkSave).setVisibility(View.VISIBLE);
            } else {
                newView.findViewById(R.id.networkSave).setVisibility(View.GONE);
            }
            //set custom object in tag to extract later
            newView.setTag(wifiScanDataList.get(position));
        } else{ //no data -  show search in progress
            LinearLayout progressBar_parent = newView.findViewById(R.id.progressBar_parent);
            progressBar_parent.setVisibility(View.VISIBLE);

            // The placeholder takes 45% of the screen height on a tablet and 50% otherwise. For
            // example, a 2000-pixel-tall phone screen gives a height of 1000.
            ViewGroup.LayoutParams layoutParams = progressBar_parent.getLayoutParams();
            //Rather than hard coding, dynamically set height, just before showing it to the screen.
            boolean isTablet = PreferenceUtility.isDeviceTablet(context);
            if (isTablet)
                //height is a fraction of the screen height (0 to 1)
                layoutParams.height = (int) (context.getResources().getDisplayMetrics().heightPixels * 0.45);
            else
                layoutParams.height = (int) (context.getResources().getDisplayMetrics().heightPixels * 0.50);
        }
        return newView;
    }
    /**
     * Only the list reference is swapped here; nothing is redrawn until the caller notifies the
     * adapter.
     */
    public void updateScanData(List<WifiData> wifiScanDataList){
        this.wifiScanDataList = wifiScanDataList ;
    }

}
