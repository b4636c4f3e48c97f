package com.telmetia.stingray.device.data

/* Enum class representing possible status of the audits */
enum class AuditStatus(var value:String){
    /**
     * value is a var on a shared constant, so reassigning it changes the label everywhere.
     */
    SUCCESS("Success"),
    BLE_FAILURE("BLE Failure"),
    API_FAILURE("API Failure"),
    FAILURE("Failure")
}
