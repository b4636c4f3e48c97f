/*
 * Counts down one WiFi test: each tick writes the remaining time into the fragment's message view,
 * and when time runs out it shows the timeout failure, clears WifiController's testing flag and
 * re-enables the test button. The fragment cancels it when a result arrives or when it detaches.
 */
package com.telmetia.stingray.device.ui;

import android.os.CountDownTimer;

import com.telmetia.stingray.R;
import com.telmetia.stingray.device.domain.WifiController;

import java.util.concurrent.TimeUnit;

class WifiConnectionTestTimer extends CountDownTimer {

    private final WifiConnectionTestFragment fragment;

    public WifiConnectionTestTimer(WifiConnectionTestFragment fragment, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.fragment = fragment;
    }

    @Override
    public void onFinish() {
        fragment.successFailureText.setText(fragment.getString(R.string.ui_failureText));
        fragment.successFailureMessage.setText(fragment.getString(R.string.ui_wifiTestTimedOut0));
        WifiController.getInstance().setIsTestingWifiConnection(false);
        fragment.wifiTestButton.setEnabled(true);
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Shows the remaining time as minutes and seconds
        fragment.successFailureMessage.setText(fragment.getString(R.string.ui_timeRemaining,
                TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)),
                TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished))));
    }
}
