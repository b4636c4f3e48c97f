/*
 * Lazily creates one shared GattLookup, loads it on the first call by passing the gatt_profile raw
 * resource stream to init, and returns that same instance on every later call, so the context
 * argument is only used the first time.
 */
package com.telmetia.blecore.gatt;

import android.content.Context;

import com.telmetia.blecore.R;
import com.telmetia.core.operations.gatt.GattLookup;

import java.io.InputStream;

public class EngageGattLookup extends GattLookup {
    private static GattLookup gattLookup;
    public static GattLookup getInstance(Context context) {
        if(gattLookup == null) {
            // Create the singleton
            gattLookup = new EngageGattLookup();
            //  Get the data file
            InputStream is = context.getResources().openRawResource(R.raw.gatt_profile);
            //  read in the data
            gattLookup.init(is);
        }

        return gattLookup;
    }

}
