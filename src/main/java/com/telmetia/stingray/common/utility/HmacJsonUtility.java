/*
 * Builds one JSON object string from the device's RSI parameters, its Ethernet config and the
 * Wi-Fi data held by the shared WifiController. Each part is serialized separately and the texts
 * are spliced together rather than built as a JSON tree. A missing device or config falls back to
 * freshly constructed parameter objects. Any part that is absent or serializes to null is left
 * out, together with its comma.
 */
package com.telmetia.stingray.common.utility;

import com.telmetia.blecore.central.devices.AlBleDevice;
import com.telmetia.blecore.data.WifiData;
import com.telmetia.blecore.data.parameters.EthernetConfig;
import com.telmetia.blecore.data.parameters.RsiParameters;
import com.telmetia.blecore.json.WifiWritePackageHmac;
import com.telmetia.logging.AlLog;
import com.telmetia.stingray.common.environment.AlStingrayEnvironment;
import com.telmetia.stingray.device.domain.WifiController;
import com.google.gson.Gson;

public class HmacJsonUtility {
    public static String toHmacJson(AlBleDevice device) {
        RsiParameters rsiParameters = new RsiParameters();
        EthernetConfig ethernetConfig = new EthernetConfig();
        if (device != null && device.getConfig() != null) {
            rsiParameters = device.getConfig().getRsiPrmtrs();
            ethernetConfig = device.getConfig().getEthConfig();
        }

        Gson gson = new Gson();
        String rsiParametersJson = gson.toJson(rsiParameters);
        String ethConfigJson = gson.toJson(ethernetConfig);
        WifiWritePackageHmac wifiHmacPackage = null;

        WifiData wifiData = null;
        if (WifiController.getInstance().getWifiDataBuilder() != null) {
            wifiData = WifiController.getInstance().getWifiDataBuilder().build();
        }

        if (wifiData != null) {
            wifiHmacPackage = new WifiWritePackageHmac(wifiData, AlStingrayEnvironment.getCurrent().getTlsCert());
        }

        String wifiHmacPackageJson = "";
        if (wifiHmacPackage != null) {
            wifiHmacPackageJson = wifiHmacPackage.toWifiJSON();
        }

        // Gson renders a null object as the text null, so a config whose getter returned null is
        // treated as absent here.
        if (rsiParametersJson.equals("null")) {
            rsiParametersJson = "";
        }
        if (wifiHmacPackageJson.equals("null")) {
            wifiHmacPackageJson = "";
        }
        if (ethConfigJson.equals("null")) {
            ethConfigJson = "";
        }

        // The Wi-Fi JSON is inlined as top-level fields. Its opening brace is cut off, and its own
        // closing brace then closes the merged object, which is why a closing brace is appended
        // only when the Wi-Fi part is empty.
        int index = wifiHmacPackageJson.indexOf("{");
        if (!wifiHmacPackageJson.equals("")) {
            wifiHmacPackageJson = wifiHmacPackageJson.substring(index + 1);
        }

        // For example, RSI {"a":1}, Ethernet {"b":2} and Wi-Fi {"c":3} produce
        // {"rsiConfigs":{"a":1},"ethConfig":{"b":2},"c":3}. With all three parts empty the result
        // is {}.
        StringBuilder mergedHmacPutString = new StringBuilder();
        mergedHmacPutString.append("{");
        if (!rsiParametersJson.equals("")) {
            mergedHmacPutString.append("\"rsiConfigs\":");
            mergedHmacPutString.append(rsiParametersJson);
            if (!wifiHmacPackageJson.equals("") || !ethConfigJson.equals("")) {
                mergedHmacPutString.append(",");
            }
        }

        if(!ethConfigJson.equals("")) {
            mergedHmacPutString.append("\"ethConfig\":");
            mergedHmacPutString.append(ethConfigJson);
            if(!wifiHmacPackageJson.equals("")) {
                mergedHmacPutString.append(",");
            }
        }

        mergedHmacPutString.append(wifiHmacPackageJson);

        if(wifiHmacPackageJson.equals("")) {
            mergedHmacPutString.append("}");
        }

        AlLog.d("Sending HMAC Put to Orca: %s", mergedHmacPutString.toString());
        return mergedHmacPutString.toString();
    }
}
