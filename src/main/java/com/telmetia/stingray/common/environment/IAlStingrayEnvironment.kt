/*
 * Adds Stingray settings to the inherited environment contract: two UI-hiding flags, an app id, an
 * integer certificate value and a long-click switch.
 */
package com.telmetia.stingray.common.environment

import com.telmetia.orcalib.common.environment.IAlOrcaEnvironment

/**
 * Stingray specific environment settings.
 */
interface IAlStingrayEnvironment : IAlOrcaEnvironment {
    val hideListDevices: Boolean
    val hideSSHButton: Boolean

    /**
     * Secrets
     */
    val appCenterAppId: String

    val tlsCert: Int
    val longClickListenersEnabled: Boolean
}
