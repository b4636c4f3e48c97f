/*
 * Holds the state of one commissioning session: the first capture's bytes, the capture result and
 * the current step, each a public field with a plain getter and setter.
 */
package com.telmetia.stingray.commission.data;

import com.telmetia.orcalib.commission.data.CaptureReturn;

/**
 * A data model class for the commissioning process. Holds all variables related to a
 * single commissioning session.
 */
public class CommissionData
{
    public byte[] captureFirstData;
    public CaptureReturn captureReturn;
    /**
     * Starts at UNKNOWN, so a new session reports no step until setCurrentStep runs.
     */
    public CommissionStep currentStep = CommissionStep.UNKNOWN;

    public byte[] getCaptureFirstData()
    {
        return captureFirstData;
    }

    public CaptureReturn getCaptureReturn()
    {
        return captureReturn;
    }

    public CommissionStep getCurrentStep()
    {
        return currentStep;
    }

    public void setCaptureFirstData(byte[] captureFirstData)
    {
        // Keeps the caller's array itself, not a copy, so later writes to that array show here.
        this.captureFirstData = captureFirstData;
    }

    public void setCaptureReturn(CaptureReturn captureReturn)
    {
        this.captureReturn = captureReturn;
    }

    public void setCurrentStep(CommissionStep currentStep)
    {
        this.currentStep = currentStep;
    }
}
