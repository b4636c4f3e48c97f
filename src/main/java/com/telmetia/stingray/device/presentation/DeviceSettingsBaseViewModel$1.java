/*
 * A 55-second Android CountDownTimer that ticks once a second and reports how a Wi-Fi test ended
 * through the view model's snackbar. Each tick is only logged. On finish, the view model's
 * writeDatabaseComplete flag chooses the message.
 */
package com.telmetia.stingray.device.presentation;

import android.os.CountDownTimer;

import com.telmetia.logging.AlLog;

/**
 * Used for android timer
 */
public final class DeviceSettingsBaseViewModel$1 extends CountDownTimer {
    public final DeviceSettingsBaseViewModel viewModel;

    public DeviceSettingsBaseViewModel$1(DeviceSettingsBaseViewModel deviceSettingsBaseViewModel) {
        super(55000L, 1000L);
        this.viewModel = deviceSettingsBaseViewModel;
    }

    @Override
    public final void onFinish() {
        AlLog.d("timer ended ");
        // A set flag means the database write finished before time ran out, so the DNS-failure
        // text is shown. The flag is cleared first so the next run starts from false. A clear flag
        // falls through to the timed-out text.
        if(viewModel.writeDatabaseComplete) {
            viewModel.writeDatabaseComplete = false;
            viewModel.getSnackbarTextStringSubject().onNext("DNS Failure. Failed to resolve host IP. Confirm Host Configuration settings and try again. (ref. code 11)");
            return;
        }
        viewModel.getSnackbarTextStringSubject().onNext("Wi-Fi test connection timed out");
    }

    @Override
    public final void onTick(long millisUntilFinished) {
        AlLog.d("timer running %s", millisUntilFinished);
    }
}
