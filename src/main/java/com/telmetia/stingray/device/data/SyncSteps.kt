/*
 * Names the steps of a sync, each with a string value identical to its constant name.
 */
package com.telmetia.stingray.device.data

/*Enum class represents Sync steps */
enum class SyncSteps (val value : String){
    /**
     * Declaration order sets each step's ordinal, so reordering or inserting constants changes
     * those ordinals.
     */
    GET_DEVICES_LIST("GET_DEVICES_LIST"),
    GET_WEB_DEVICE("GET_WEB_DEVICE"),
    CONNECT_BLE_DEVICE("CONNECT_BLE_DEVICE"),
    GET_BLE_DEVICE("GET_BLE_DEVICE"),
    UPDATE_METADATA("UPDATE_METADATA"),
    UPDATE_HMAC("UPDATE_HMAC"),
    GET_DATABASE("GET_DATABASE"),
    UPDATE_DATABASE("UPDATE_DATABASE"),
    FETCH_AUDITS("FETCH_AUDITS"),
    UPLOAD_AUDITS("UPLOAD_AUDITS"),
    TRIGGER_DB_UPDATE("TRIGGER_DB_UPDATE"),
    UNKNOWN("UNKNOWN")
}
