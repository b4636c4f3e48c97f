package com.telmetia.stingray.device.data

/*Enum class representing audit sync operations*/
enum class AuditSyncOperation(var value:String){
    /**
     * value is a var on a shared constant, so reassigning it changes the label everywhere.
     */
    AUDITS_SCREEN("Audits Screen"),
    SYNC("Sync"),
    LONG_PRESS_SYNC("Long Press Sync"),
    SAVE_SETTINGS("Save settings"),
    COMMISSIONING("Commissioning"),
    UNKNOWN("Unknown")
}
