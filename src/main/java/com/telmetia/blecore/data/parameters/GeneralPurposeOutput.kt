package com.telmetia.blecore.data.parameters

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.util.ArrayList
import java.util.Collections

class GeneralPurposeOutput : Serializable {
    /**
     * Determines the name of the number of the GP
     * Output Controller. Value can be: Timer1, Timer2, Timer3, GPO1,
     * GPO2, GPO3, ELr.
     */
    @SerializedName("oType")
    var outputType: String? = null
    /**
     * A value of T means enabled. F means disabled.
     * Value for GPO2 and GPO3 must be T.
     */
    @SerializedName("oEn")
    private var outputEnabled: String? = null
    /**
     * Cannot be set to cw3116pulse. Only “single” is
     * accepted.
     */
    @SerializedName("mode")
    var outputMode: String? = null
    @SerializedName("src")
    private var sources: ArrayList<String>? = null
    @SerializedName("pol")
    var signalPolarity: String? = null

    /**
     * A null field, or any text other than an exact "T", reads as false.
     */
    fun getOutputEnabled(): Boolean? {
        return outputEnabled?.equals("T") ?: false
    }

    /**
     * Throws NullPointerException if sources was never set or was absent from the JSON. Callers
     * get a read-only view.
     */
    fun getSources(): List<String> {
        return Collections.unmodifiableList(sources!!);
    }

    fun setOutputEnabled(outputEnabled: Boolean) {
        if (outputEnabled) {
            this.outputEnabled = "T"
        } else {
            this.outputEnabled = "F"
        }
    }

    /**
     * Copies the list, so later changes to the caller's list do not reach this object.
     */
    fun setSources(sources: List<String>) {
        this.sources = ArrayList(sources)
    }
}
