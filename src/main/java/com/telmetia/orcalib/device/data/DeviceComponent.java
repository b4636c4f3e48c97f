/*
 * Defines the string keys for device components and sorts them into four fixed groups: readers,
 * strike or lock hardware, auxiliary equipment, and horn.
 */
package com.telmetia.orcalib.device.data;

public class DeviceComponent {
    public final static String READER_KEYPAD = "keypad";
    public final static String READER_ONLY = "reader";
    public final static String MAG_LOCK = "maglock";
    public final static String ELEC_EXIT = "elecexit";
    public final static String ELEC_STRIKE = "elecstrike";
    public final static String ELEC_LOCK = "eleclock";
    public final static String OTHER_STRIKE = "otherstrike";
    public final static String AUTO_OPERATOR = "autooperator";
    public final static String MONITORING_SYSTEM = "monitoringsystem";
    public final static String OTHER_AUX = "otheraux";
    public final static String HORN = "horn";

	/**
	 * Each key constant belongs to exactly one of these four groups, so a key's group can be found
	 * by searching the arrays.
	 */
	public final static String READER_GROUP [] = { READER_KEYPAD, READER_ONLY };
    public final static String STRIKE_GROUP [] = { MAG_LOCK, ELEC_EXIT, ELEC_STRIKE, ELEC_LOCK, OTHER_STRIKE };
    public final static String AUX_GROUP [] = { AUTO_OPERATOR, MONITORING_SYSTEM, OTHER_AUX };
    public final static String HORN_GROUP [] = { HORN };
}
