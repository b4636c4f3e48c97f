package com.telmetia.stingray.common.ui;

/**
 * Interface which defines an onBackPressed override required to handle custom behavior on click of the back button
 *
 */
@FunctionalInterface
public interface IFragmentHandler {

    /**
     * Handles the custom behavior on click of the back button if any
     * @return true if the event is consumed
     */
    boolean onBackPressed();

}
