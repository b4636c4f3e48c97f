package org.bouncycastle.asn1;

import com.telmetia.blecore.central.devices.GatewayDevice;
import com.telmetia.blecore.data.GatewayConfigData;

/**
 * A call chain of the app that the build's optimizer moved into a shared helper (an "outline")
 * and placed in this package; it belongs to no BouncyCastle library. It gives the host protocol
 * of a gateway's configuration.
 */
public final class ASN1BMPString$$ExternalSyntheticOutline0 {
    public static GatewayDevice.GatewayMode m(GatewayConfigData config) {
        return config.getGatewayDeviceInfo().getGatewayParameters().getHostProtocol();
    }
}
