/*
 * Mutable holder for the text id, progress and total shown on the update screen.
 */
package com.telmetia.stingray.firmware.data

class FirmwareUpdateUi(stringId: String, progress: Int, total: Int){
    var stringId = stringId
    var progress = progress
    var total = total
}
