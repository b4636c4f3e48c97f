/*
 * Three callbacks: advance or go back with a Bundle, or refresh.
 */
package com.telmetia.stingray.common.utility;

import android.os.Bundle;

public interface WizardRefreshHandler {

    void onWorkDoneGoNext(Bundle pData);

    void onWorkDoneGoBack(Bundle pData);

    void refresh();
}
