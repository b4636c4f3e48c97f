/*
 * Static factories that build the view model for a screen. The device settings screens are chosen
 * by the device type of an AlWebDevice, and the firewall commissioning screen by the active
 * facility. Every device-based factory follows one pattern. A null device or null type logs an
 * error and returns null. A listed type returns a new instance. Any other type throws
 * RuntimeException. Callers must therefore handle a null result and ask only for screens that the
 * device type supports. Nothing is cached, so each call creates a fresh view model.
 */
package com.telmetia.stingray.common.presentation;

import androidx.annotation.NonNull;

import com.telmetia.logging.AlLog;
import com.telmetia.orcalib.device.data.AlWebDevice;
import com.telmetia.orcalib.site.data.Facility;
import com.telmetia.stingray.EngageApplication;
import com.telmetia.stingray.commission.presentation.ipconfiguration.CommissionIpBehindFirewallViewModel;
import com.telmetia.stingray.commission.presentation.ipconfiguration.CommissionIpConfigurationViewModel;
import com.telmetia.stingray.common.utility.ResourceProvider;
import com.telmetia.stingray.device.domain.DeviceSettingsRepository;
import com.telmetia.stingray.device.presentation.DeviceSettingsBaseViewModel;
import com.telmetia.stingray.device.presentation.DeviceSettingsControlViewModel;
import com.telmetia.stingray.device.presentation.DeviceSettingsCteViewModel;
import com.telmetia.stingray.device.presentation.DeviceSettingsLeViewModel;
import com.telmetia.stingray.device.presentation.DeviceSettingsMT20WViewModel;
import com.telmetia.stingray.device.presentation.DeviceSettingsNdeViewModel;
import com.telmetia.stingray.device.presentation.DeviceSettingsRC05ViewModel;
import com.telmetia.stingray.device.presentation.DeviceSettingsRmruViewModel;
import com.telmetia.stingray.device.presentation.DeviceSettingsTopazViewModel;
import com.telmetia.stingray.device.presentation.DeviceSettingsUWEViewModel;
import com.telmetia.stingray.device.presentation.LockAdvanceSettingsBaseViewModel;
import com.telmetia.stingray.device.presentation.LockAdvanceSettingsCTEViewModel;
import com.telmetia.stingray.device.presentation.LockAdvanceSettingsRC05ViewModel;
import com.telmetia.stingray.device.presentation.LockAdvanceSettingsTopazViewModel;
import com.telmetia.stingray.device.presentation.LockAdvancedSettingsControlViewModel;
import com.telmetia.stingray.device.presentation.LockAdvancedSettingsGWEViewModel;
import com.telmetia.stingray.device.presentation.LockAdvancedSettingsLeViewModel;
import com.telmetia.stingray.device.presentation.LockAdvancedSettingsMT20WViewModel;
import com.telmetia.stingray.device.presentation.LockAdvancedSettingsNdeViewModel;
import com.telmetia.stingray.device.presentation.LockAdvancedSettingsRmruViewModel;
import com.telmetia.stingray.device.presentation.LockAdvancedSettingsUWEViewModel;
import com.telmetia.stingray.device.presentation.LockHostSettingsBaseViewModel;
import com.telmetia.stingray.device.presentation.LockHostSettingsRC05ViewModel;
import com.telmetia.stingray.device.presentation.LockReaderSettingsCTEViewModel;
import com.telmetia.stingray.device.presentation.LockReaderSettingsLeViewModel;
import com.telmetia.stingray.device.presentation.LockReaderSettingsNdeViewModel;
import com.telmetia.stingray.device.presentation.LockReaderSettingsRC05ViewModel;
import com.telmetia.stingray.device.presentation.LockReaderSettingsUWEViewModel;
import com.telmetia.stingray.device.presentation.LockReaderSettingsViewModel;
import com.telmetia.stingray.device.presentation.gwe.DeviceSettingsGWEViewModel;

public class ViewModelProvider {
    /**
     * When a facility is active, the view model is seeded with that facility's certificate
     * authority host and websocket server URL. Otherwise the no-argument constructor is used.
     */
    public static CommissionIpBehindFirewallViewModel getCommissionIpBehindFirewallViewModel() {
        Facility facility = EngageApplication.getActiveFacility();
        if (facility != null) {
            return new CommissionIpBehindFirewallViewModel(facility.getCertificateAuthorityHost(), facility.getWebsocketIPServerURL());
        }
        return new CommissionIpBehindFirewallViewModel();
    }


    public static CommissionIpConfigurationViewModel getCommissionIpConfigurationViewModel() {
        return new CommissionIpConfigurationViewModel();
    }

    /**
     * Maps ten device types to their settings view models. The repository and resource provider
     * are passed to each one unchanged.
     */
    public static DeviceSettingsBaseViewModel getDeviceSettingsViewModel(AlWebDevice device,
                                                                         @NonNull DeviceSettingsRepository repo,
                                                                         @NonNull ResourceProvider resourceProvider) {
        // The type is checked for null before the switch, because switching on a null enum throws
        // NullPointerException. That case falls through to the logged null return instead.
        if (device != null && device.getDeviceType() != null) {
            switch (device.getDeviceType()) {
                case SWORDFISH_LOCK:
                    return new DeviceSettingsNdeViewModel(repo, resourceProvider);
                case TOPAZ:
                    return new DeviceSettingsTopazViewModel(repo, resourceProvider);
                case CTE:
                    return new DeviceSettingsCteViewModel(repo, resourceProvider);
                case RC05:
                    return new DeviceSettingsRC05ViewModel(repo, resourceProvider);
                case UWE:
                    return new DeviceSettingsUWEViewModel(repo, resourceProvider);
                case JAGUAR_LOCK:
                    return new DeviceSettingsControlViewModel(repo, resourceProvider);
                case MARLIN:
                    return new DeviceSettingsLeViewModel(repo, resourceProvider);
                case GATEWAY:
                    return new DeviceSettingsGWEViewModel(repo, resourceProvider);
                case KRILL_READER:
                    return new DeviceSettingsMT20WViewModel(repo, resourceProvider);
                case ARGOS:
                    return new DeviceSettingsRmruViewModel(repo, resourceProvider);
                default:
                    // Reached by any non-null type without a case here. The exception stops the
                    // caller instead of returning null.
                    throw new RuntimeException("DeviceSettingsViewModel does not exist for type: " + device.getDeviceType().toString());
            }
        }
        // Reached only when the device or its type is null.
        AlLog.e("Expected device type is null in settings");
        return null;

    }

    /**
     * Covers the same ten types as getDeviceSettingsViewModel, but the constructors take different
     * dependencies. TOPAZ gets only the resource provider. CTE gets the resource provider and
     * isLightMode but no repository. RC05, JAGUAR_LOCK, KRILL_READER and ARGOS get the resource
     * provider and the repository. SWORDFISH_LOCK, UWE, MARLIN and GATEWAY get all three.
     * isLightMode therefore affects only five of the ten types.
     */
    public static LockAdvanceSettingsBaseViewModel getLockAdvancedSettingsViewModel(AlWebDevice device,
                                                                @NonNull ResourceProvider resourceProvider,
                                                                @NonNull DeviceSettingsRepository perVRepo,
                                                                boolean isLightMode) {
        if (device != null && device.getDeviceType() != null) {
            switch (device.getDeviceType()) {
                case SWORDFISH_LOCK:
                    return new LockAdvancedSettingsNdeViewModel(resourceProvider, perVRepo, isLightMode);
                case TOPAZ:
                    return new LockAdvanceSettingsTopazViewModel(resourceProvider);
                case CTE:
                    return new LockAdvanceSettingsCTEViewModel(resourceProvider, isLightMode);
                case RC05:
                    return new LockAdvanceSettingsRC05ViewModel(resourceProvider, perVRepo);
                case UWE:
                    return new LockAdvancedSettingsUWEViewModel(resourceProvider, perVRepo, isLightMode);
                case JAGUAR_LOCK:
                    return new LockAdvancedSettingsControlViewModel(resourceProvider, perVRepo);
                case MARLIN:
                    return new LockAdvancedSettingsLeViewModel(resourceProvider, perVRepo, isLightMode);
                case GATEWAY:
                    return new LockAdvancedSettingsGWEViewModel(resourceProvider, perVRepo, isLightMode);
                case KRILL_READER:
                    return new LockAdvancedSettingsMT20WViewModel(resourceProvider, perVRepo);
                case ARGOS:
                    return new LockAdvancedSettingsRmruViewModel(resourceProvider, perVRepo);
                default:
                    throw new RuntimeException("AdvanceSettingsViewModel does not exist for type: " + device.getDeviceType().toString());
            }
        }
        AlLog.e("Expected device type is null in advance settings");
        return null;

    }

    /**
     * RC05 is the only supported type. Every other non-null type throws, so this screen should be
     * requested only for RC05 devices.
     */
    public static LockHostSettingsBaseViewModel getLockHostSettingsViewModel(AlWebDevice device, @NonNull ResourceProvider resourceProvider,
                                                @NonNull DeviceSettingsRepository perVRepo) {
        if (device != null && device.getDeviceType() != null) {
            switch (device.getDeviceType()) {
                case RC05:
                    return new LockHostSettingsRC05ViewModel(resourceProvider, perVRepo);
                default:
                    throw new RuntimeException("AdvanceSettingsViewModel does not exist for type: " + device.getDeviceType());
            }
        }
        AlLog.e("Expected device type is null in host settings");
        return null;
    }

    /**
     * Supports six types, and each is built from the repository alone. TOPAZ gets the base
     * LockReaderSettingsViewModel itself rather than a subclass. JAGUAR_LOCK, GATEWAY,
     * KRILL_READER and ARGOS reach the default case and throw.
     */
    public static LockReaderSettingsViewModel getLockReaderSettingsViewModel(AlWebDevice device, @NonNull DeviceSettingsRepository perVRepo) {
        if (device != null && device.getDeviceType() != null) {
            switch (device.getDeviceType()) {
                case SWORDFISH_LOCK:
                    return new LockReaderSettingsNdeViewModel(perVRepo);
                case TOPAZ:
                    return new LockReaderSettingsViewModel(perVRepo);
                case CTE:
                    return new LockReaderSettingsCTEViewModel(perVRepo);
                case RC05:
                    return new LockReaderSettingsRC05ViewModel(perVRepo);
                case UWE:
                    return new LockReaderSettingsUWEViewModel(perVRepo);
                case MARLIN:
                    return new LockReaderSettingsLeViewModel(perVRepo);
                default:
                    throw new RuntimeException("ReaderSettingsViewModel does not exist for type: " + device.getDeviceType().toString());
            }
        }
        AlLog.e("Expected device type is null in reader settings");
        return null;
    }
}
