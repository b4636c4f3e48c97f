/*
 * Dispatches on id: 0 forwards a changed GATT characteristic to
 * BlePeripheral.dispatchCharacteristicChanged, and any other id refreshes ListDevicesFragment with
 * an updated AlWebDevice.
 */
package com.telmetia.core.operations

import android.bluetooth.BluetoothGattCharacteristic
import android.os.Parcelable
import com.telmetia.orcalib.device.data.AlWebDevice
import com.telmetia.stingray.device.ui.ListDevicesFragment

/**
 * Runnable shared by several call sites; [id] selects the action to run.
 */
class BlePeripheralLambda4(val target: Any?, val parcelable: Parcelable?, val id: Int) : Runnable {
    public override fun run() {
        when(id) {
            0 -> BlePeripheral.dispatchCharacteristicChanged(target as BlePeripheral?, parcelable as BluetoothGattCharacteristic?)
            else -> {
                val fragment = target as ListDevicesFragment
                val device = parcelable as AlWebDevice
                // Order is setUpListAdapter, then updateDevice on mListDevicesAdapter, then
                // reattaching it; the reattach is skipped when recyclerView is null.
                fragment.setUpListAdapter()
                fragment.mListDevicesAdapter.updateDevice(device)
                fragment.recyclerView?.setAdapter(fragment.mListDevicesAdapter)
            }
        }
    }
}
