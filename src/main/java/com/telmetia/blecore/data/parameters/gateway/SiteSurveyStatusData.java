/*
 * Decodes a site survey status reply from TLV-encoded bytes into a survey status and an error
 * code. resolveSurveyStatusData splits the bytes into TLVs, keeps those with the status tag, and
 * passes their first and second value bytes through the two int-to-enum mapping methods. A field
 * stays null when its byte never appears.
 */
package com.telmetia.blecore.data.parameters.gateway;

import com.telmetia.blecore.data.TLV;

import java.io.Serializable;
import java.util.ArrayList;

public class SiteSurveyStatusData implements Serializable {
    public enum SurveyStatus{
        IDLE,
        IN_PROGRESS,
        UNKNOWN
    }

    public enum SurveyErrorCode{
        NO_ERROR,
        SURVEY_IN_PROGRESS,
        NO_RESULT_FOUND,
        NO_EDGE_DEVICE_CONNECTED,
        GENERIC,
        UNKNOWN
    }

    private SurveyErrorCode surveyErrorCode;

    private SurveyStatus surveyStatus;

    /**
     * This tag's value holds the status byte, optionally followed by an error-code byte.
     */
    public static final int SITE_SURVEY_STATUS_TAG = 16;

    public static final int SITE_SURVEY_PROGRESS_TAG = 17;

    public static final int STATUS_IDLE = 0;

    public static final int STATUS_IN_PROGRESS = 1;

    public static final int NO_ERROR  = 0;

    public static final int ERROR_SURVEY_IN_PROGRESS = 1;

    public static final int ERROR_NO_RESULT_FOUND = 2;

    public static final int ERROR_NO_EDGE_DEVICE_CONNECTED = 3 ;

    /**
     * Matches a value byte of 0xFF, because Java bytes are signed and widen to -1 when passed as
     * an int.
     */
    public static final int GENERIC_ERROR = -1;

    public SurveyErrorCode getSurveyErrorCode() {
        return surveyErrorCode;
    }

    public SurveyStatus getSurveyStatus() {
        return surveyStatus;
    }

    public void setSurveyErrorCode(SurveyErrorCode surveyErrorCode) {
        this.surveyErrorCode = surveyErrorCode;
    }

    public void setSurveyStatus(SurveyStatus surveyStatus) {
        this.surveyStatus = surveyStatus;
    }

    public static SiteSurveyStatusData resolveSurveyStatusData(byte[] bytes) {
        ArrayList<TLV> tlvs = TLV.splitIntoTlvList(bytes);

        SiteSurveyStatusData status = new SiteSurveyStatusData();
        // A later status TLV overwrites the status, and the error code too if it has a second
        // byte. A one-byte value such as {0x01} gives IN_PROGRESS and leaves the error code as it
        // was, null if nothing set it.
        for (TLV tlv : tlvs) {
            if (tlv.getTag() == SITE_SURVEY_STATUS_TAG && tlv.getLength() > 0) {
                // The mapping methods are instance methods, so they are called on the new object;
                // they read none of its fields.
                status.surveyStatus = status.getSurveyStatus(tlv.getValue()[0]);

                if (tlv.getLength() > 1) {
                    status.surveyErrorCode = status.getSurveyErrorCode(tlv.getValue()[1]);
                }
            }
        }

        return status;
    }

    /**
     * Any value with no named constant, such as 5, stays UNKNOWN.
     */
    public SurveyErrorCode getSurveyErrorCode(int rawErrorCode) {
        SurveyErrorCode errorCode = SurveyErrorCode.UNKNOWN;
        switch (rawErrorCode) {
            case NO_ERROR:
                errorCode = SurveyErrorCode.NO_ERROR;
                break;
            case ERROR_SURVEY_IN_PROGRESS:
                errorCode = SurveyErrorCode.SURVEY_IN_PROGRESS;
                break;
            case ERROR_NO_RESULT_FOUND:
                errorCode = SurveyErrorCode.NO_RESULT_FOUND;
                break;
            case ERROR_NO_EDGE_DEVICE_CONNECTED:
                errorCode = SurveyErrorCode.NO_EDGE_DEVICE_CONNECTED;
                break;
            case GENERIC_ERROR:
                errorCode = SurveyErrorCode.GENERIC;
                break;
            default:
                break;
        }
        return errorCode;
    }

    /**
     * Only 0 and 1 are recognised; any other value, such as 2 or -1, gives UNKNOWN.
     */
    public SurveyStatus getSurveyStatus(int rawSiteSurveyStatus) {
        SurveyStatus status = SurveyStatus.UNKNOWN;
        switch (rawSiteSurveyStatus) {
            case STATUS_IDLE:
                status = SurveyStatus.IDLE;
                break;
            case STATUS_IN_PROGRESS:
                status = SurveyStatus.IN_PROGRESS;
                break;
            default:
                break;
        }
        return status;
    }
}
