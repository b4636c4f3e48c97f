/*
 * Callbacks through which the commissioning flow reports capture completion, overall success, a
 * failure with the step it reached, a Wi-Fi test failure, step changes and disconnects.
 */
package com.telmetia.stingray.commission.domain;

import com.telmetia.stingray.commission.data.CommissionStep;

public interface ICommissionInterface {

    void onCaptureStepsCompleted();

    void onCommissionSuccess();

    void onCommissionFailed(Exception e, boolean isConfig, CommissionStep commissionStep);

    void onWifiTestFailure(String msg);

    void onCommissionStepUpdated(CommissionStep step);

    void onDisconnected(Exception e, CommissionStep commissionStep);
}
