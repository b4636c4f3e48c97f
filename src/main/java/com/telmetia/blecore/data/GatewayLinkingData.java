/*
 * Decodes the gateway's linking response from a TLV byte array into a link status, status code,
 * error code and link id. resolveLinkStatus splits the bytes with TLV.splitIntoTlvList and matches
 * each entry's tag against the four tag constants. It then maps the first value byte through the
 * int lookup methods into the nested enums. Fields whose tag is absent stay null; toJson writes
 * only the non-null ones, using enum names, and leaves out the static tag constants.
 */
package com.telmetia.blecore.data;

import com.telmetia.logging.AlLog;
import com.google.gson.Gson;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

/**
 * This class represents the linking data that is returned from the gateway
 */
public class GatewayLinkingData implements Serializable {

    /**
     * These are compared with TLV.getTag, which holds a sign-extended byte, so they can only match
     * tag bytes from 0x00 to 0x7F.
     */
    public static int LINK_STATUS_TAG = 48;
    public static int LINK_STATUS_CODE_TAG = 49;
    public static int APM_ADDRESS_TAG = 33;
    public static int LINK_ID_TAG = 35;

    private LinkStatus linkStatus;
    private StatusCode statusCode;
    private ErrorCode errorCode;
    private String linkId;

    public static String toJson(GatewayLinkingData linkingData) {
        return new Gson().toJson(linkingData);
    }

    /**
     * Example: the bytes 30 01 03 31 02 02 05 give linkStatus LINKING, statusCode LINK_FAIL and
     * errorCode INVALID_DEVICEID. Entries with zero length or an unknown tag are ignored. When a
     * tag repeats, or both id tags appear, the later entry wins, because each match just calls the
     * setter again.
     */
    public static GatewayLinkingData resolveLinkStatus(byte[] linkValue) {
        ArrayList<TLV> tlvList = TLV.splitIntoTlvList(linkValue);
        GatewayLinkingData gatewayLinkingData = new GatewayLinkingData();
        for (TLV tlv : tlvList) {
            if (tlv.getTag() == LINK_STATUS_TAG && tlv.getLength() > 0) {
                gatewayLinkingData.setLinkStatus(gatewayLinkingData.getLinkStatus((int) tlv.getValue()[0]));
            } else if (tlv.getTag() == LINK_STATUS_CODE_TAG && tlv.getLength() > 0) {
                gatewayLinkingData.setStatusCode(gatewayLinkingData.getStatusCode((int) tlv.getValue()[0]));
                // The error code is optional: it is read only when the status entry carries a
                // second byte; otherwise errorCode keeps its previous value.
                if (tlv.getLength() > 1) {
                    gatewayLinkingData.setErrorCode(gatewayLinkingData.getErrorCode((int) tlv.getValue()[1]));
                }
            } else if (tlv.getTag() == APM_ADDRESS_TAG && tlv.getLength() > 0) {
                // Uses only the first value byte, read as a signed byte, so 0x05 becomes "5" but
                // 0xC8 becomes "-56".
                gatewayLinkingData.setLinkId(String.valueOf((int) tlv.getValue()[0]));
            } else if (tlv.getTag() == LINK_ID_TAG && tlv.getLength() > 0) {
                try {
                    // UTF-8 is a charset every Java platform must support, so this catch is not
                    // reached in practice; if it were, linkId would keep its earlier value.
                    gatewayLinkingData.setLinkId(new String(tlv.getValue(), "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    AlLog.e(e);
                }
            }
        }
        return gatewayLinkingData;
    }

    /**
     * A pure lookup that reads no instance state. Values 1 to 7 map to the named errors, and every
     * other value, including negatives from signed bytes, gives UNKNOWN.
     */
    public ErrorCode getErrorCode(int value) {
        switch (value) {
            case 0x01:
                return ErrorCode.GENERIC;
            case 0x02:
                return ErrorCode.TIMEOUT;
            case 0x03:
                return ErrorCode.MAXIMUM_DEVICES_LINKED;
            case 0x04:
                return ErrorCode.FAILED_TO_CONNECT;
            case 0x05:
                return ErrorCode.INVALID_DEVICEID;
            case 0x06:
                return ErrorCode.LINKID_NOT_FOUND;
            case 0x07:
                return ErrorCode.BUSY_WITH_PREVIOUS_REQUEST;
            default:
                return ErrorCode.UNKNOWN;
        }
    }

    public String getLinkId() {
        return linkId;
    }

    /**
     * Same pattern as getErrorCode, covering 1 to 3; the no-argument overload below returns the
     * stored field instead.
     */
    public LinkStatus getLinkStatus(int value) {
        switch (value) {
            case 0x01:
                return LinkStatus.IDLE;
            case 0x02:
                return LinkStatus.LOOKING;
            case 0x03:
                return LinkStatus.LINKING;
            default:
                return LinkStatus.UNKNOWN;
        }
    }

    public StatusCode getStatusCode(int value) {
        switch (value) {
            case 0x01:
                return StatusCode.LINK_SUCCESS;
            case 0x02:
                return StatusCode.LINK_FAIL;
            case 0x03:
                return StatusCode.ABORT_SUCCESS;
            case 0x04:
                return StatusCode.ABORT_FAIL;
            case 0x05:
                return StatusCode.FETCH_LINK_LIST_FAILED;
            case 0x06:
                return StatusCode.FETCH_SCAN_LIST_FAILED;
            default:
                return StatusCode.UNKNOWN;
        }
    }

    public void setErrorCode(ErrorCode errorCode) {
        this.errorCode = errorCode;
    }

    public void setLinkId(String linkId) {
        this.linkId = linkId;
    }

    public void setLinkStatus(LinkStatus linkStatus) {
        this.linkStatus = linkStatus;
    }

    public void setStatusCode(StatusCode statusCode) {
        this.statusCode = statusCode;
    }

    public LinkStatus getLinkStatus() {
        return linkStatus;
    }

    public StatusCode getStatusCode() {
        return statusCode;
    }

    public ErrorCode getErrorCode() {
        return errorCode;
    }

    /**
     * Enum of all possible LinkStatus values currently supported For future cases, return Unknown.
     */
    public enum LinkStatus {
        IDLE,
        LOOKING,
        LINKING,
        UNKNOWN
    }

    /**
     * Enum of all possible StatusCode values currently supported For future cases, return Unknown.
     */
    public enum StatusCode {

        UNKNOWN,
        LINK_SUCCESS,
        LINK_FAIL,
        ABORT_SUCCESS,
        ABORT_FAIL,
        FETCH_LINK_LIST_FAILED,
        FETCH_SCAN_LIST_FAILED

    }

    /**
     * Enum of all possible ErrorCode values currently supported For future cases, return Unknown.
     */
    public enum ErrorCode {
        UNKNOWN,
        GENERIC,
        TIMEOUT,
        MAXIMUM_DEVICES_LINKED,
        FAILED_TO_CONNECT,
        INVALID_DEVICEID,
        LINKID_NOT_FOUND,
        BUSY_WITH_PREVIOUS_REQUEST,
    }
}
