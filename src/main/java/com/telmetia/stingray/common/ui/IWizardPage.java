package com.telmetia.stingray.common.ui;

import android.os.Bundle;

import androidx.annotation.NonNull;

import com.telmetia.stingray.common.utility.WizardRefreshHandler;

/**
 * A page shown within a wizard.
 */
public interface IWizardPage {
    /**
     * Exposes a way to let a page do some work before moving to the next screen.
     *
     * @param wizardRefreshHandler Provides a method to continue to the next page
     */
    void doWorkBeforeGoingNext(@NonNull WizardRefreshHandler wizardRefreshHandler);

    /**
     * Exposes a way to let a page do some work before moving to the previous screen.
     *
     * @param wizardRefreshHandler Provides a method to continue to the previous page
     */
    void doWorkBeforeGoingBack(@NonNull WizardRefreshHandler wizardRefreshHandler);

    /**
     * Gets the text to show on the right button.
     *
     * @return String to display
     */
    String rightButtonTitle();

    /**
     * Gets the text to show on the left button.
     *
     * @return String to display
     */
    String leftButtonTitle();

    /**
     * Returns whether this screen should show the right button, or go to the next screen.
     *
     * @return True if there is a page to go to
     */
    boolean canGoNext();

    /**
     * Returns whether this screen should show the left button, or go back to the previous screen.
     *
     * @return True if there is a page to go to
     */
    boolean canGoPrevious();

    /**
     * Validates that all necessary data was entered on the fragment.
     *
     * @return True if valid
     */
    boolean validate();

    /**
     * Exposes an opportunity to update this page's data prior to validation.
     *
     * @param newBundle The new data to load
     */
    void updateData(@NonNull Bundle newBundle);

    /**
     * Called when this page is shown.
     */
    void onPageDisplayed(WizardRefreshHandler wizardRefreshHandler);
}
