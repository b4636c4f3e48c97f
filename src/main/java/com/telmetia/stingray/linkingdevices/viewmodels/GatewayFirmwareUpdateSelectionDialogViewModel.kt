/*
 * Prepares a firmware selection dialog for one gateway model. configureView reads two firmware
 * lists and the model name from a Bundle. It builds a title-to-list map with an ordered title list
 * and posts them as adapter data. onFirmwareSelected stores the user's choice, and okButton or
 * cancelButton then writes it into, or clears it from, the matching update models. okButton needs
 * a non-null selection from onFirmwareSelected first.
 */
package com.telmetia.stingray.linkingdevices.viewmodels

import android.app.Application
import android.os.Bundle

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.telmetia.orcalib.firmware.data.Firmware
import com.telmetia.stingray.R
import com.telmetia.stingray.firmware.data.GatewayFirmwareUpdateModel

class GatewayFirmwareUpdateSelectionDialogViewModel(application: Application) : AndroidViewModel(application), DefaultLifecycleObserver {
    var sapphireFirmwares: ArrayList<Firmware>? = null
    var nonSapphireFirmwares: ArrayList<Firmware>? = null
    /**
     * Keyed by the value of each detail's getOrcaModel(), which is how okButton looks it up.
     */
    var selectedFirmwares: HashMap<String, Firmware>? = null

    /**
     * Read from the bundle; it fills the title format strings and selects which update models the
     * buttons change.
     */
    private var model: String? = null

    private val _adapterData = MutableLiveData<Pair<HashMap<String, ArrayList<Firmware>?>, List<String>>>()

    /**
     * The map is stored even when it is null or empty; the result is true only for a non-empty
     * map.
     */
    fun onFirmwareSelected(selectedFirmwares: HashMap<String, Firmware>?): Boolean {
        this.selectedFirmwares = selectedFirmwares
        return selectedFirmwares != null && selectedFirmwares.size > 0
    }

    fun configureView(bundle: Bundle?) {
        // A missing key leaves the earlier value, so a later call with a partial bundle keeps the
        // lists from before.
        bundle?.takeIf { it.containsKey("sapphireFirmwares") }?.apply {
            sapphireFirmwares = this.getSerializable("sapphireFirmwares") as ArrayList<Firmware>?
        }

        bundle?.takeIf { it.containsKey("nonSapphireFirmwares") }?.apply {
            nonSapphireFirmwares = this.getSerializable("nonSapphireFirmwares") as ArrayList<Firmware>?
        }

        bundle?.takeIf { it.containsKey("model") }?.apply {
            model = this.getSerializable("model") as String?
        }

        val fwMapping = HashMap<String, ArrayList<Firmware>?>()
        val sapphireTitle = String.format(getApplication<Application>().applicationContext.getString(R.string.ui_gwe_fw_update_with_ble_title), model)
        // When a list was never supplied, its title still maps to null rather than being omitted.
        fwMapping[sapphireTitle] = sapphireFirmwares
        val nonSapphireTitle = String.format(getApplication<Application>().applicationContext.getString(R.string.ui_gwe_fw_update_without_ble_title), model)
        fwMapping[nonSapphireTitle] = nonSapphireFirmwares

        // The map does not keep order, so this list fixes the section order with the BLE title
        // first; its texts match the map keys.
        val titles: MutableList<String> = mutableListOf()

        titles.add(String.format(getApplication<Application>().applicationContext.getString(R.string.ui_gwe_fw_update_with_ble_title), model))
        titles.add(String.format(getApplication<Application>().applicationContext.getString(R.string.ui_gwe_fw_update_without_ble_title), model))

        _adapterData.postValue(Pair(fwMapping, titles))
    }

    fun configureViewForThreeGenLocks(bundle: Bundle?): Pair<Boolean, Map<String, ArrayList<Firmware>>?> {
        bundle?.takeIf { it.containsKey("model") }?.apply {
            model = this.getSerializable("model") as String?
        }

        // Returns true with the mapping when the key exists, even if the stored value is null;
        // returns (false, null) for a null bundle or a missing key.
        return bundle?.takeIf { it.containsKey("FW_MAPPING") }?.let {
            Pair(true, it.getSerializable("FW_MAPPING") as Map<String, ArrayList<Firmware>>?)
        } ?: Pair(false, null)
    }

    fun getAdapterData(): LiveData<Pair<HashMap<String, ArrayList<Firmware>?>, List<String>>> {
        return _adapterData
    }

    /**
     * For each model whose name matches, every detail takes the version and "self" link of the
     * selected firmware for its orca model. A detail with no selection is cleared. One match is
     * enough to mark the model selected, and a later miss does not unset it.
     */
    fun okButton(modelsToUpdate: ArrayList<GatewayFirmwareUpdateModel>) {
        for (model in modelsToUpdate)
        {
            if (model.getName().equals(this.model))
            {
                for (detail in model.getGatewayFirmwareDetailList())
                {
                    selectedFirmwares!!.get(detail.getOrcaModel())?.let {
                        detail.setFirmwareVersion(it.version)
                        detail.setFirmwareLink(it.getLinkURL("self"))
                        model.isSelected = true
                        model.isSelectedOnLongPress = true
                    } ?: run {
                        detail.setFirmwareVersion("")
                        detail.setFirmwareLink("")
                    }
                }
            }
        }
    }

    /**
     * Clears isSelected and every detail of the matching models; isSelectedOnLongPress is left
     * unchanged.
     */
    fun cancelButton(modelsToUpdate: ArrayList<GatewayFirmwareUpdateModel>) {
        for (model in modelsToUpdate)
        {
            if (model.getName().equals(this.model))
            {
                model.isSelected = false
                for (detail in model.getGatewayFirmwareDetailList())
                {
                    detail.setFirmwareVersion("")
                    detail.setFirmwareLink("")
                }
            }
        }
    }
}
