package com.telmetia.orcalib.commission.data;

/**
 * Commissioning input. Every string starts as null except Zone, which starts as "0000".
 */
public class CapturePackage {
    public String DUID;

    // 8 character DUID captured from the barcode or serial number.
    public String SerialNumber;

    // 16 character ZigBee magic number.
    public String Payload;

    // Application identifier.
    // Bit0 = Anonymous - commission with network beacons.
    // Bit1 = Security Mode - Standard = 0 High = 1.
    // Bit2 = Press and Hold - No=0 Yes=1.
    // Bit3 = Open Network - No=0 Yes=1.
    // Bits 8 thru 15 = Zone - 0=factory default.
    public String Zone = "0000";

    // 8 character DUID captured selected by the user.
    public String device;
}
