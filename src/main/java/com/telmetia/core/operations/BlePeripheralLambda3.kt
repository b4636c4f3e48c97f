/*
 * Dispatches on id: 0 finishes a BlePeripheral disconnect, 1 turns off the barcode fragment's hint
 * and resumes its camera preview, and any other id focuses the target view and shows the keyboard.
 */
package com.telmetia.core.operations

import android.view.View
import com.telmetia.stingray.commission.ui.CommissionWizardBarcodeFragment
import com.google.android.material.internal.ViewUtils

/**
 * Runnable shared by several call sites; [id] selects the action to run.
 */
class BlePeripheralLambda3(val target: Any?, val id: Int) : Runnable {
    public override fun run() {
        when(id) {
            // The target may be null here; the nullable cast accepts it and passes it on.
            0 -> BlePeripheral.finishDisconnect(target as BlePeripheral?)
            1 -> {
                val fragment = target as CommissionWizardBarcodeFragment
                fragment.setHintText(false)
                fragment.mScannerView.resumeCameraPreview(fragment)
            }
            else -> ViewUtils.requestFocusAndShowKeyboard(target as View?, false)
        }
    }
}
