/*
 * Supplies the IP host protocol choices, static IP then DHCP, as a Single that emits a fixed
 * two-item array.
 */
package com.telmetia.stingray.commission.domain.ipconfiguration

import com.telmetia.blecore.enums.IpHostProtocol

import io.reactivex.Single

class ActionGetIpSettings {

    fun retrieveIpSettings(): Single<Array<IpHostProtocol>> {
        return Single.just(arrayOf(IpHostProtocol.STATIC_IP, IpHostProtocol.DHCP))
    }
}
