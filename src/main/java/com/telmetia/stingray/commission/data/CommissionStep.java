package com.telmetia.stingray.commission.data;

import com.telmetia.orcalib.common.mapper.DeviceTypeAdaptor;

import java.util.ArrayList;
import java.util.List;

/**
 * An enumeration of steps in the commissioning process.
 */
public enum CommissionStep
{
    /**
     * Declaration order is not commissioning order; the get...CommissionSteps lists alone define
     * the sequence, so neither ordinal() nor values() order should be used to step through it.
     * UNKNOWN appears in no list.
     */
    UNKNOWN,
    START,
    CAPTURE_FIRST,
    ORCA_CREATE,
    CAPTURE_SECOND,
    GET_VIRTUAL_DEVICE_NAMES,
    HANDSHAKE_COMPLETE,
    READ_CONFIG_AFTER_CONNECT,
    WRITE_CONFIG,
    WRITE_DOOR_NAME,
    UPDATE_WEB_DEVICE,
    CALIBRATE_DPS,
    UPDATE_DATABASE,
    READ_CONFIG,
    WRITE_WIFI,
    WRITE_SAVED_WIFI,
    READ_AUDITS,
    UPDATE_METADATA,
    UPDATE_METADATA_2,
    FINISH,
    GET_WEB_DEVICE,
    PERFORM_TEST_WIFI;

    /**
     * Gets the sequence of steps for commissioning an ARGOS device.
     * @param skipAudits Determines if the audits should be read from the device.
     * @return The set of commissioning steps for an ARGOS device.
     */
    public static List<CommissionStep> getArgosCommissionSteps(boolean skipAudits)
    {
        // Same steps in the same order as the NDE list. Each call builds a new list, so a caller
        // may change the result without affecting later calls.
        ArrayList<CommissionStep> list = new ArrayList<>();
        list.add(START);
        list.add(CAPTURE_FIRST);
        list.add(ORCA_CREATE);
        list.add(CAPTURE_SECOND);
        list.add(GET_VIRTUAL_DEVICE_NAMES);
        list.add(HANDSHAKE_COMPLETE);
        list.add(READ_CONFIG_AFTER_CONNECT);
        list.add(WRITE_CONFIG);
        list.add(WRITE_DOOR_NAME);
        list.add(UPDATE_WEB_DEVICE);
        list.add(UPDATE_METADATA);
        list.add(GET_WEB_DEVICE);
        list.add(CALIBRATE_DPS);
        list.add(UPDATE_DATABASE);
        list.add(WRITE_SAVED_WIFI);
        list.add(READ_CONFIG);
        // skipAudits only drops READ_AUDITS; with it set, READ_CONFIG is followed directly by
        // UPDATE_METADATA_2.
        if (!skipAudits) {
            list.add(READ_AUDITS);
        }
        list.add(UPDATE_METADATA_2);
        list.add(FINISH);
        return list;
    }

    /**
     * Gets the sequence of steps for commissioning a Control device.
     * @param skipAudits Determines if the audits should be read from the device.
     * @return The set of commissioning steps for a Control device.
     */
    public static List<CommissionStep> getControlCommissionSteps(boolean skipAudits)
    {
        // Identical to the XE360 list: no CALIBRATE_DPS and no WRITE_SAVED_WIFI.
        ArrayList<CommissionStep> list = new ArrayList<>();
        list.add(START);
        list.add(CAPTURE_FIRST);
        list.add(ORCA_CREATE);
        list.add(CAPTURE_SECOND);
        list.add(GET_VIRTUAL_DEVICE_NAMES);
        list.add(HANDSHAKE_COMPLETE);
        list.add(READ_CONFIG_AFTER_CONNECT);
        list.add(WRITE_CONFIG);
        list.add(WRITE_DOOR_NAME);
        list.add(UPDATE_WEB_DEVICE);
        list.add(UPDATE_METADATA);
        list.add(GET_WEB_DEVICE);
        list.add(UPDATE_DATABASE);
        list.add(READ_CONFIG);
        if (!skipAudits) {
            list.add(READ_AUDITS);
        }
        list.add(UPDATE_METADATA_2);
        list.add(FINISH);
        return list;
    }

    /**
     * Gets the sequence of steps for commissioning a CTE.
     * @param skipAudits Determines if the audits should be read from the device.
     * @return The set of commissioning steps for a CTE.
     */
    public static List<CommissionStep> getCteCommissionSteps(boolean skipAudits)
    {
        ArrayList<CommissionStep> list = new ArrayList<>();
        list.add(START);
        list.add(CAPTURE_FIRST);
        list.add(ORCA_CREATE);
        list.add(CAPTURE_SECOND);
        list.add(GET_VIRTUAL_DEVICE_NAMES);
        list.add(HANDSHAKE_COMPLETE);
        list.add(READ_CONFIG_AFTER_CONNECT);
        // Here UPDATE_METADATA runs before WRITE_CONFIG, unlike the other audit-capable lists, and
        // GET_WEB_DEVICE and CALIBRATE_DPS are absent.
        list.add(UPDATE_METADATA);
        list.add(WRITE_CONFIG);
        list.add(WRITE_DOOR_NAME);
        list.add(UPDATE_WEB_DEVICE);
        list.add(UPDATE_DATABASE);
        list.add(WRITE_SAVED_WIFI);
        list.add(READ_CONFIG);
        if (!skipAudits) {
            list.add(READ_AUDITS);
        }
        list.add(UPDATE_METADATA_2);
        list.add(FINISH);
        return list;
    }

    /**
     * Gets the sequence of steps for commissioning a gateway.
     * @return The set of commissioning steps for a gateway.
     */
    public static List<CommissionStep> getGatewayCommissionSteps()
    {
        // No skipAudits parameter and no READ_AUDITS. READ_CONFIG_AFTER_CONNECT runs before
        // HANDSHAKE_COMPLETE, and the list ends after UPDATE_METADATA with no UPDATE_METADATA_2;
        // 12 steps, FINISH at index 11.
        ArrayList<CommissionStep> list = new ArrayList<>();
        list.add(START);
        list.add(CAPTURE_FIRST);
        list.add(ORCA_CREATE);
        list.add(CAPTURE_SECOND);
        list.add(GET_VIRTUAL_DEVICE_NAMES);
        list.add(READ_CONFIG_AFTER_CONNECT);
        list.add(HANDSHAKE_COMPLETE);
        list.add(WRITE_CONFIG);
        list.add(UPDATE_WEB_DEVICE);
        list.add(READ_CONFIG);
        list.add(UPDATE_METADATA);
        list.add(FINISH);
        return list;
    }

    /**
     * Gets the sequence of steps for commissioning an LE device.
     * @param skipAudits Determines if the audits should be read from the device.
     * @return The set of commissioning steps for an LE device.
     */
    public static List<CommissionStep> getLeCommissionSteps(boolean skipAudits)
    {
        // The NDE sequence without CALIBRATE_DPS.
        ArrayList<CommissionStep> list = new ArrayList<>();
        list.add(START);
        list.add(CAPTURE_FIRST);
        list.add(ORCA_CREATE);
        list.add(CAPTURE_SECOND);
        list.add(GET_VIRTUAL_DEVICE_NAMES);
        list.add(HANDSHAKE_COMPLETE);
        list.add(READ_CONFIG_AFTER_CONNECT);
        list.add(WRITE_CONFIG);
        list.add(WRITE_DOOR_NAME);
        list.add(UPDATE_WEB_DEVICE);
        list.add(UPDATE_METADATA);
        list.add(GET_WEB_DEVICE);
        list.add(UPDATE_DATABASE);
        list.add(WRITE_SAVED_WIFI);
        list.add(READ_CONFIG);
        if (!skipAudits) {
            list.add(READ_AUDITS);
        }
        list.add(UPDATE_METADATA_2);
        list.add(FINISH);
        return list;
    }

    /**
     * Gets the sequence of steps for commissioning an mt20w.
     * @return The set of commissioning steps for an mt20w.
     */
    public static List<CommissionStep> getMt20wCommissionSteps()
    {
        // No GET_VIRTUAL_DEVICE_NAMES. This is the only list with WRITE_WIFI and
        // PERFORM_TEST_WIFI, and the wifi test runs after UPDATE_METADATA_2, just before FINISH.
        ArrayList<CommissionStep> list = new ArrayList<>();
        list.add(START);
        list.add(CAPTURE_FIRST);
        list.add(ORCA_CREATE);
        list.add(CAPTURE_SECOND);
        list.add(READ_CONFIG_AFTER_CONNECT);
        list.add(UPDATE_METADATA);
        list.add(HANDSHAKE_COMPLETE);
        list.add(WRITE_CONFIG);
        list.add(WRITE_DOOR_NAME);
        list.add(UPDATE_WEB_DEVICE);
        list.add(WRITE_WIFI);
        list.add(READ_CONFIG);
        list.add(UPDATE_METADATA_2);
        list.add(PERFORM_TEST_WIFI);
        list.add(FINISH);
        return list;
    }

    /**
     * Gets the sequence of steps for commissioning an NDE.
     * @param skipAudits Determines if the audits should be read from the device.
     * @return The set of commissioning steps for an NDE.
     */
    public static List<CommissionStep> getNdeCommissionSteps(boolean skipAudits)
    {
        // Indices with audits: START 0, READ_CONFIG 15, READ_AUDITS 16, FINISH 18 (size 19). With
        // skipAudits, FINISH moves to 17 and the size is 18.
        ArrayList<CommissionStep> list = new ArrayList<>();
        list.add(START);
        list.add(CAPTURE_FIRST);
        list.add(ORCA_CREATE);
        list.add(CAPTURE_SECOND);
        list.add(GET_VIRTUAL_DEVICE_NAMES);
        list.add(HANDSHAKE_COMPLETE);
        list.add(READ_CONFIG_AFTER_CONNECT);
        list.add(WRITE_CONFIG);
        list.add(WRITE_DOOR_NAME);
        list.add(UPDATE_WEB_DEVICE);
        list.add(UPDATE_METADATA);
        list.add(GET_WEB_DEVICE);
        list.add(CALIBRATE_DPS);
        list.add(UPDATE_DATABASE);
        list.add(WRITE_SAVED_WIFI);
        list.add(READ_CONFIG);
        if (!skipAudits) {
            list.add(READ_AUDITS);
        }
        list.add(UPDATE_METADATA_2);
        list.add(FINISH);
        return list;
    }

    /**
     * Gets the next step in the commissioning process for connecting to a device.
     * @param deviceType   The type of device being commissioned.
     * @param skipAudits   Determines if the audits should be read from the device.
     * @param commissionStep The current step in the commissioning process.
     * @return The next step in the commissioning process.
     */
    public static CommissionStep getNextStep(String deviceType, boolean skipAudits, CommissionStep commissionStep)
    {
        if (deviceType == null || commissionStep == null) {
            // no device type or step was provided, so we cannot continue
            return UNKNOWN;
        }

        try {
            // Matching is by substring in this direction: the adaptor's name must contain
            // deviceType. The first branch that matches wins, so reordering these branches can
            // change which sequence a short deviceType selects.
            if (DeviceTypeAdaptor.swordfish.toString().contains(deviceType)) {
                // indexOf gives -1 for a step not in this list, and -1 + 1 = 0, so such a step
                // yields START. For example, READ_AUDITS with skipAudits set, or UNKNOWN, both
                // restart at START.
                return getNdeCommissionSteps(skipAudits).get(getNdeCommissionSteps(skipAudits)
                        .indexOf(commissionStep) + 1);
            }
            else if (DeviceTypeAdaptor.gateway.toString().contains(deviceType)) {
                return getGatewayCommissionSteps().get(getGatewayCommissionSteps()
                        .indexOf(commissionStep) + 1);
            }
            else if (DeviceTypeAdaptor.marlin.toString().contains(deviceType)) {
                return getLeCommissionSteps(skipAudits).get(getLeCommissionSteps(skipAudits)
                        .indexOf(commissionStep) + 1);
            }
            else if (DeviceTypeAdaptor.uwe.toString().contains(deviceType)) {
                return getXe360CommissionSteps(skipAudits).get(getXe360CommissionSteps(skipAudits)
                        .indexOf(commissionStep) + 1);
            }
            else if (DeviceTypeAdaptor.krill.toString().contains(deviceType)) {
                return getMt20wCommissionSteps().get(getMt20wCommissionSteps().indexOf(commissionStep) + 1);
            }
            else if (DeviceTypeAdaptor.jaguar.toString().contains(deviceType)) {
                return getControlCommissionSteps(skipAudits).get(getControlCommissionSteps(skipAudits)
                        .indexOf(commissionStep) + 1);
            }
            else if (DeviceTypeAdaptor.cte.toString().contains(deviceType)) {
                return getCteCommissionSteps(skipAudits).get(getCteCommissionSteps(skipAudits)
                        .indexOf(commissionStep) + 1);
            }
            else if (DeviceTypeAdaptor.argos.toString().contains(deviceType)) {
                return getArgosCommissionSteps(skipAudits).get(getArgosCommissionSteps(skipAudits)
                        .indexOf(commissionStep) + 1);
            }
            else if (DeviceTypeAdaptor.topaz.toString().contains(deviceType)) {
                return getTopazCommissionSteps().get(getTopazCommissionSteps().indexOf(commissionStep) + 1);
            }
            else if (DeviceTypeAdaptor.rc05.toString().contains(deviceType)) {
                return getRC05CommissionSteps().get(getRC05CommissionSteps().indexOf(commissionStep) + 1);
            }
            else {
                // A deviceType that no adaptor name contains has no sequence.
                return UNKNOWN;
            }
        } catch (IndexOutOfBoundsException ex) {
            return UNKNOWN;
        }
    }

    /**
     * Gets the previous step in the commissioning process for connecting to a device.
     * @param deviceType   The type of device being commissioned.
     * @param skipAudits   Determines if the audits should be read from the device.
     * @param commissionStep The current step in the commissioning process.
     * @return The previous step in the commissioning process.
     */
    public static CommissionStep getPreviousStep(String deviceType, boolean skipAudits, CommissionStep commissionStep)
    {
        if (deviceType == null || commissionStep == null) {
            // no device type or step was provided, so we cannot continue
            return UNKNOWN;
        }

        // Unlike getNextStep, nothing here wraps around. START gives index -1 and a step absent
        // from the list gives -2; both throw and come back as UNKNOWN.
        try {
            // Same first-match substring test, in the same order, as getNextStep.
            if (DeviceTypeAdaptor.swordfish.toString().contains(deviceType)) {
                return getNdeCommissionSteps(skipAudits).get(getNdeCommissionSteps(skipAudits)
                        .indexOf(commissionStep) - 1);
            }
            else if (DeviceTypeAdaptor.gateway.toString().contains(deviceType)) {
                return getGatewayCommissionSteps().get(getGatewayCommissionSteps()
                        .indexOf(commissionStep) - 1);
            }
            else if (DeviceTypeAdaptor.marlin.toString().contains(deviceType)) {
                return getLeCommissionSteps(skipAudits).get(getLeCommissionSteps(skipAudits)
                        .indexOf(commissionStep) - 1);
            }
            else if (DeviceTypeAdaptor.uwe.toString().contains(deviceType)) {
                return getXe360CommissionSteps(skipAudits).get(getXe360CommissionSteps(skipAudits)
                        .indexOf(commissionStep) - 1);
            }
            else if (DeviceTypeAdaptor.krill.toString().contains(deviceType)) {
                return getMt20wCommissionSteps().get(getMt20wCommissionSteps().indexOf(commissionStep) - 1);
            }
            else if (DeviceTypeAdaptor.jaguar.toString().contains(deviceType)) {
                return getControlCommissionSteps(skipAudits).get(getControlCommissionSteps(skipAudits)
                        .indexOf(commissionStep) - 1);
            }
            else if (DeviceTypeAdaptor.cte.toString().contains(deviceType)) {
                return getCteCommissionSteps(skipAudits).get(getCteCommissionSteps(skipAudits)
                        .indexOf(commissionStep) - 1);
            }
            else if (DeviceTypeAdaptor.argos.toString().contains(deviceType)) {
                return getArgosCommissionSteps(skipAudits).get(getArgosCommissionSteps(skipAudits)
                        .indexOf(commissionStep) - 1);
            }
            else if (DeviceTypeAdaptor.topaz.toString().contains(deviceType)) {
                return getTopazCommissionSteps().get(getTopazCommissionSteps().indexOf(commissionStep) - 1);
            }
            else if (DeviceTypeAdaptor.rc05.toString().contains(deviceType)) {
                return getRC05CommissionSteps().get(getRC05CommissionSteps().indexOf(commissionStep) - 1);
            }
            else {
                // A deviceType that no adaptor name contains has no sequence.
                return UNKNOWN;
            }
        } catch (IndexOutOfBoundsException ex) {
            return UNKNOWN;
        }
    }

    /**
     * Gets the sequence of steps for commissioning an RC05.
     * @return The set of commissioning steps for an RC05.
     */
    public static List<CommissionStep> getRC05CommissionSteps()
    {
        // No WRITE_CONFIG or WRITE_DOOR_NAME, and READ_CONFIG_AFTER_CONNECT runs before
        // HANDSHAKE_COMPLETE, as in the gateway list.
        ArrayList<CommissionStep> list = new ArrayList<>();
        list.add(START);
        list.add(CAPTURE_FIRST);
        list.add(ORCA_CREATE);
        list.add(CAPTURE_SECOND);
        list.add(GET_VIRTUAL_DEVICE_NAMES);
        list.add(READ_CONFIG_AFTER_CONNECT);
        list.add(HANDSHAKE_COMPLETE);
        list.add(UPDATE_WEB_DEVICE);
        list.add(UPDATE_METADATA);
        list.add(GET_WEB_DEVICE);
        list.add(UPDATE_DATABASE);
        list.add(READ_CONFIG);
        list.add(UPDATE_METADATA_2);
        list.add(FINISH);
        return list;
    }

    /**
     * Gets the sequence of steps for commissioning a Topaz.
     * @return The set of commissioning steps for a Topaz.
     */
    public static List<CommissionStep> getTopazCommissionSteps()
    {
        // Ends right after UPDATE_METADATA: no database update, READ_CONFIG, audits or
        // UPDATE_METADATA_2.
        ArrayList<CommissionStep> list = new ArrayList<>();
        list.add(START);
        list.add(CAPTURE_FIRST);
        list.add(ORCA_CREATE);
        list.add(CAPTURE_SECOND);
        list.add(GET_VIRTUAL_DEVICE_NAMES);
        list.add(HANDSHAKE_COMPLETE);
        list.add(READ_CONFIG_AFTER_CONNECT);
        list.add(WRITE_CONFIG);
        list.add(WRITE_DOOR_NAME);
        list.add(UPDATE_WEB_DEVICE);
        list.add(UPDATE_METADATA);
        list.add(FINISH);
        return list;
    }

    /**
     * Gets the sequence of steps for commissioning an XE360.
     * @param skipAudits Determines if the audits should be read from the device.
     * @return The set of commissioning steps for an XE360.
     */
    public static List<CommissionStep> getXe360CommissionSteps(boolean skipAudits)
    {
        // Identical to the Control list. Only READ_AUDITS depends on skipAudits.
        ArrayList<CommissionStep> list = new ArrayList<>();
        list.add(START);
        list.add(CAPTURE_FIRST);
        list.add(ORCA_CREATE);
        list.add(CAPTURE_SECOND);
        list.add(GET_VIRTUAL_DEVICE_NAMES);
        list.add(HANDSHAKE_COMPLETE);
        list.add(READ_CONFIG_AFTER_CONNECT);
        list.add(WRITE_CONFIG);
        list.add(WRITE_DOOR_NAME);
        list.add(UPDATE_WEB_DEVICE);
        list.add(UPDATE_METADATA);
        list.add(GET_WEB_DEVICE);
        list.add(UPDATE_DATABASE);
        list.add(READ_CONFIG);
        if (!skipAudits) {
            list.add(READ_AUDITS);
        }
        list.add(UPDATE_METADATA_2);
        list.add(FINISH);
        return list;
    }
}
