package com.telmetia.stingray.device.data

/*Enum class represents UWE Model*/
enum class UWEModel{
    /**
     * With no value field, the constant name is the only text form, so renaming changes it.
     */
    XE360I,
    XE360D,
    XE360B
}
