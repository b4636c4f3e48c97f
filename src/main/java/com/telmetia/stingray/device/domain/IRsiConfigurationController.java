package com.telmetia.stingray.device.domain;

import com.telmetia.stingray.device.ui.IGatewayRsiConfigView;

import java.util.List;

/**
 * An interface used to communicate with underlying controller of RsiConfigurationActivity
 */
public interface IRsiConfigurationController extends IGatewayConfigurationController {

    /**
     * Creates the picker list that will be shown to the user in the dialog.
     * @return A List of numbers to be displayed in the picker.
     */
    List<String> getPickerList();

    /**
     * Getter for address to be used by view to initialize picker to proper value.
     * Attempts to constrain the address to a valid picker list value.
     * @param address The value to attempt to constrain
     * @return The final address to be used by the view's picker
     */
    int getConstrainedAddress(int address);

    /**
     * Sets the values of the respective config settings in the model
     * @param strLowDoor The String value to be used by the view
     * @param strHighDoor The String value to be used by the view
     * @param strGap The String value to be used by the view
     */
    void updateConfig(String strLowDoor, String strHighDoor, String strGap);

    /**
     * Validates the low and high door addresses.
     * @return An RsiValidationError asserting whether or not the requirements are met
     */
    RsiValidationError validateConfigSettings();

    /**
     * Defines enum set of errors to be used in the validation process
     */
    enum RsiValidationError {
        /**
         * NONE is the only value meaning the low and high door addresses passed validation.
         */
        NONE,
        LOW_DOOR_HIGHER,
        DIFFERENCE_TOO_GREAT,
        EXCEPTION
    }

    /**
     * Setter for view instance used to update the view.
     * @param view An instance of the view that implements the needed interface.
     */
    void setConfigView(IGatewayRsiConfigView view);
}
