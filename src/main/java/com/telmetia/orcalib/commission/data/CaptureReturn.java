/*
 * Pairs a commissioned device with a payload string as one result.
 */
package com.telmetia.orcalib.commission.data;

import com.telmetia.orcalib.device.data.AlWebDevice;

/**
 * Function result
 */
public class CaptureReturn {
    public AlWebDevice commissionedDevice;
    public String payload;
}
