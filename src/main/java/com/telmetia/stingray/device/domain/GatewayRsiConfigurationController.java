package com.telmetia.stingray.device.domain;

import com.telmetia.blecore.central.devices.GatewayDevice;
import com.telmetia.blecore.data.GatewayConfigData;
import com.telmetia.blecore.data.parameters.gateway.GatewayParameters;
import com.telmetia.blecore.data.parameters.gateway.GatewayRsiModeConfig;
import com.telmetia.logging.AlLog;
import com.telmetia.stingray.device.ui.IGatewayRsiConfigView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows, validates and writes back a gateway's RSI mode settings. It edits the RSI config object
 * taken from the config data directly.
 */
public class GatewayRsiConfigurationController implements IRsiConfigurationController {

    public GatewayConfigData gatewayConfigData;
    public GatewayParameters gatewayParameters;
    public GatewayRsiModeConfig gatewayRsiModeConfig;

    public ArrayList<String> pickerList = new ArrayList<>();

    public IGatewayRsiConfigView configView;

    public GatewayRsiConfigurationController(GatewayConfigData gatewayConfigData) {
        this.gatewayConfigData = gatewayConfigData;
        // If the config data or its device info is null, both fields stay null. updateConfig and
        // the value display then do nothing, and validation reports EXCEPTION.
        if( gatewayConfigData != null && gatewayConfigData.getGatewayDeviceInfo() != null ) {
            gatewayParameters = this.gatewayConfigData.getGatewayDeviceInfo().getGatewayParameters();
            gatewayRsiModeConfig = this.gatewayConfigData.getGatewayDeviceInfo().getGatewayRsiModeConfig();
        }
    }

    /**
     * This function validates the new config data entered from the RSI View.
     * @return results from validation attempt.
     */
    @Override
    public RsiValidationError validateConfigSettings() {
        RsiValidationError validationError;

        // Reads the config itself, so call updateConfig first to check new input. The RSD address
        // is only parsed here; its range is not checked.
        try {

            // RSD address must be numeric
            int rsdAddress = Integer.parseInt( gatewayRsiModeConfig.getRsdAddress() );

            int lowDoor = Integer.parseInt( gatewayRsiModeConfig.getLowDoor() );
            int highDoor = Integer.parseInt( gatewayRsiModeConfig.getHighDoor() );

            // Ensure that the low door is not higher than the high door.
            if( lowDoor > highDoor ) {
                validationError = RsiValidationError.LOW_DOOR_HIGHER;

            // Ensure that the difference between doors is no more than 15
            } else if( highDoor > ( lowDoor + 15 ) ) {
                validationError = RsiValidationError.DIFFERENCE_TOO_GREAT;

            // Config settings validated.
            } else {
                validationError = RsiValidationError.NONE;

            }

        } catch( Exception e ) {
            AlLog.d( e, "validateConfigSettings + Stacktrace" );
            validationError = RsiValidationError.EXCEPTION;
        }

        return validationError;
    }

    @Override
    public void setConfigView(IGatewayRsiConfigView configView) {
        this.configView = configView;
    }

    @Override
    public void onViewCreated() {

        // Show the current configuration values
        if( gatewayRsiModeConfig != null && configView != null ) {
            configView.setRsiAddress( gatewayRsiModeConfig.getRsdAddress() );
            configView.setLowDoor( gatewayRsiModeConfig.getLowDoor() );
            configView.setHighDoor( gatewayRsiModeConfig.getHighDoor() );
        }

        // populate rsi rsd address picker list
        for( int i = 0; i <= 0xFE; i++ ) {
            if( i != 0xAA ) {
                pickerList.add( String.valueOf( i ) );
            }
        }

        AlLog.d("picker list items: %d", pickerList.size() );
    }

    @Override
    public List<String> getPickerList() {
        return pickerList;
    }

    // Sets the user input from the rsi config view into the RSI mode config and switches the
    // host protocol to RSI mode.
    @Override
    public void updateConfig(String rsiAddress, String lowDoor, String highDoor) {
        // Values are stored as entered, without checks. Nothing changes unless both config objects
        // exist.
        if( gatewayRsiModeConfig != null && gatewayParameters != null ) {
            gatewayRsiModeConfig.setRsdAddress( rsiAddress );
            gatewayRsiModeConfig.setLowDoor( lowDoor );
            gatewayRsiModeConfig.setHighDoor( highDoor );
            gatewayParameters.setHostProtocol( GatewayDevice.GatewayMode.RsiMode );
        }
    }

    // Maps a picker index to an address in the Gateway address space.
    // Gateway address space range: [0x00, 0xFE], excluding 0xAA
    @Override
    public int getConstrainedAddress(int address) {
        // For example, 170 (0xAA) and below stay unchanged, 171 becomes 170, and 254 (0xFE)
        // becomes 253.
        int outAddress = address;
        if( address > 0xAA ) {
            outAddress--;
        }

        return outAddress;
    }

    @Override
    public GatewayConfigData getConfigData() {
        // Device info must be non-null whenever the config data is.
        if( gatewayConfigData != null ) {
            gatewayConfigData.getGatewayDeviceInfo().setGatewayRsiModeConfig( gatewayRsiModeConfig );
        }
        return gatewayConfigData;
    }


}
