package com.telmetia.stingray.common.ui;

/**
 * Interface to handle navigation back and forth in a wizard
 */
public interface IWizardNavigationListener {
    /**
     * Fires when the left button is clicked.
     */
    void onLeftButtonClicked();

    /**
     * Fires when the right button is clicked.
     */
    void onRightButtonClicked();

    /**
     * Hardware back button clicked.
     */
    void onBackPressed();
}
