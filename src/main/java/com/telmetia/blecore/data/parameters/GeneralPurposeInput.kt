package com.telmetia.blecore.data.parameters

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class GeneralPurposeInput : Serializable {
    /**
     * Value can be GP or AC (Not accepted as
     * “parent”=CW1000)
     */
    @SerializedName("iType")
    var inputType: String? = null
    /**
     * A value of T means enabled. F means disabled.
     * Should have a value of T.
     */
    @SerializedName("iEn")
    private var inputEnabled: String? = null
    /**
     * Signal must be this polarity to initiate selected
     * action. Value of 1 = high, 0 = low.
     */
    @SerializedName("pol")
    var signalPolarity: String? = null

    /**
     * A null field, or any text other than an exact "T", reads as false. This never returns null.
     */
    fun getInputEnabled(): Boolean? {
        return inputEnabled?.equals("T") ?: false
    }

    /**
     * Writes the stored form, so true becomes "T" and false becomes "F".
     */
    fun setInputEnabled(inputEnabled: Boolean) {
        if (inputEnabled) {
            this.inputEnabled = "T"
        } else {
            this.inputEnabled = "F"
        }
    }
}
