/*
 * Holds a device's name as a mutable string that can be set after construction.
 */
package com.telmetia.orcalib.user.data.access

class RestrictedDevice {
    var name: String = ""
}
