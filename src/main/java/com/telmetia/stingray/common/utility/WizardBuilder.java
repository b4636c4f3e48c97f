/*
 * Runs a multi-page wizard shown in a ViewPager. It holds an ordered list of fragments that
 * implement IWizardPage, serves them through a FragmentStatePagerAdapter, and shows or hides the
 * left and right buttons according to the current page. Button clicks go to the current page,
 * which does its work and calls back onWorkDoneGoNext or onWorkDoneGoBack. Those callbacks pick
 * the destination page from the wizard type, the page class and the keys in the returned Bundle,
 * then pass the Bundle to the page that is now current. Choices made going forward (device types,
 * communication mode, saved network) are kept in fields so that back navigation can retrace the
 * same skips. setWizardFragments must run before any navigation, because it sets the page list,
 * the page count and the adapter.
 */
package com.telmetia.stingray.common.utility;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.telmetia.blecore.central.devices.GatewayDevice;
import com.telmetia.blecore.data.GatewayLinkingData;
import com.telmetia.blecore.data.parameters.DeviceProfile;
import com.telmetia.logging.AlLog;
import com.telmetia.orcalib.device.data.AlWebDevice;
import com.telmetia.orcalib.device.data.DeviceComponent;
import com.telmetia.orcalib.device.data.DeviceType;
import com.telmetia.stingray.analytics.CommissionAnalytics;
import com.telmetia.stingray.auth.ui.signup.fingerprint.CreateAccountRegisterFingerprintFragment;
import com.telmetia.stingray.auth.ui.signup.user.CreateAccountUserFragment;
import com.telmetia.stingray.commission.domain.CommissionController;
import com.telmetia.stingray.commission.ui.CommissionCalibrateDpsFragment2;
import com.telmetia.stingray.commission.ui.CommissionCompleteFragment2;
import com.telmetia.stingray.commission.ui.CommissionWifiSecurityFragment;
import com.telmetia.stingray.commission.ui.communicationmode.CommissionMt20wCommunicationModeFragment2;
import com.telmetia.stingray.commission.ui.confirm_device.CommissionConfirmDeviceFragment2;
import com.telmetia.stingray.commission.ui.failure.CommissionFailureFragment2;
import com.telmetia.stingray.commission.ui.firmware.CommissionFirmwareUpdateInformationFragment2;
import com.telmetia.stingray.commission.ui.firmware.CommissionFirmwareUpdateSoftApFragment2;
import com.telmetia.stingray.commission.ui.gateway_device.communication_mode.CommissionGatewayCommunicationModeFragment2;
import com.telmetia.stingray.commission.ui.gateway_device.ip_configuration.CommissionGatewayIpConfigurationFragment2;
import com.telmetia.stingray.commission.ui.gateway_device.rsi_configuration.CommissionGatewayRsiConfigurationFragment2;
import com.telmetia.stingray.commission.ui.hostconfig.CommissionHostConfigFragment2;
import com.telmetia.stingray.commission.ui.lock_function.CommissionLockFunctionFragment2;
import com.telmetia.stingray.commission.ui.mt20_device.CommissionVerifyWifiFragment2;
import com.telmetia.stingray.commission.ui.progress.CommissionProgressFragment2;
import com.telmetia.stingray.commission.ui.selectdevicetype.SelectDeviceTypesFragment2;
import com.telmetia.stingray.commission.ui.selectwifi.CommissionWifiListFragment2;
import com.telmetia.stingray.commission.ui.setdevicename.CommissionDeviceNameFragment2;
import com.telmetia.stingray.commission.ui.success.CommissionSuccessFragment2;
import com.telmetia.stingray.common.data.NavigationStep;
import com.telmetia.stingray.common.ui.IWizardNavigationListener;
import com.telmetia.stingray.common.ui.IWizardPage;
import com.telmetia.stingray.common.ui.WizardAuxFragment2;
import com.telmetia.stingray.common.ui.WizardCteComponentsFragment;
import com.telmetia.stingray.common.ui.WizardHornFragment2;
import com.telmetia.stingray.common.ui.WizardReaderFragment;
import com.telmetia.stingray.common.ui.WizardStrikeFragment2;
import com.telmetia.stingray.device.domain.DeviceSettingsController;
import com.telmetia.stingray.device.ui.LockCommissionListFragment2;
import com.telmetia.stingray.firmware.data.FirmwareUpdateMode;
import com.telmetia.stingray.firmware.ui.FirmwareUpdateFragment2;
import com.telmetia.stingray.linkingdevices.ui.GatewayIpScannedListFragment;
import com.telmetia.stingray.linkingdevices.ui.GatewayLinkModeInstructionsFragment;
import com.telmetia.stingray.linkingdevices.ui.GatewayLinkWizardCompletionFragment;
import com.telmetia.stingray.linkingdevices.ui.GatewayLinkingProgressFragment;
import com.telmetia.stingray.linkingdevices.ui.GatewayRsiDoorNumberFragment;
import com.telmetia.stingray.site.ui.SiteCannotBeCreatedFragment;
import com.telmetia.stingray.site.ui.SiteSoftwareOptionsFragment2;
import com.telmetia.stingray.user.utility.AlAccountSettings;

import java.util.ArrayList;
import java.util.List;

/**
 * This class controls a viewpager by manipulating the buttons and governing actions. The wizard is
 * fully controlable from the interface IWizardPage.
 */
public class WizardBuilder implements WizardRefreshHandler, IWizardNavigationListener {

  /**
   * Bundle keys shared with the pages: a page puts them into the Bundle it hands to
   * onWorkDoneGoNext or onWorkDoneGoBack, and the routing checks whether each key is present or
   * reads its value.
   */
  public static final String KEY_WIZARD_TYPE = "wizard_type";
  public static final String DEVICE_DISCONNECTED_IN_TEST_WIFI = "device_disconnected_in_test_wifi";
  public static final String COMMISSION_EXCEPTION = "commissionException";
  public static final String FINISH_CLICKED = "finishClicked";
  public static final String FIRMWARE_UPDATE_MODE = "firmwareUpdateMode";
  public static final String FIRMWARE_UPDATE_REQUIRED = "firmwareUpdateRequired";
  public static final String WIFI_DATA_BUILDER = "wifiDataBuilder";
  public static final String WIFI_DATA = "wifiData";
  public static final String OPEN_SAVED_NETWORK_SELECTED = "openSavedNetworkSelected";
  public static final String WIFI_CONNECTION_SUCCESSFUL = "wifiConnectionSuccessful";
  public static final String COMMUNICATION_MODE_SUPPORTED = "communicationModeSupported";
  public static final String COMMUNICATION_MODE = "communicationMode";
  public static final String HOST_CONFIG_REQUIRED = "hostConfigRequired";
  public static final String HOST_PROTOCOL = "hostProtocol";
  public static final String NDE_TYPE = "ndeType";
  public static final String LE_TYPE = "leType";
  public static final String SHOULD_SAVE_NETWORK = "shouldSaveNetwork";
  /**
   * COMPONENT and VALUE are read only in the CTE_COMMISSION branch and are passed unchanged to
   * DeviceProfile.addComponent.
   */
  public static final String COMPONENT = "COMPONENT";
  public static final String VALUE = "VALUE";
  public static final String GATEWAY_MODE = "gatewayMode";
  public static final String WIFI_TEST_ERROR_CODE = "wifi_test_error_code";
  public static final String WIFI_TEST_ERROR_MESSAGE = "wifi_test_error_message";
  public static final String REENTER_WIFI_SELECTED = "reenter_wifi_selected";
  public static final String KEY_SELECTED_DEVICE = "selected_device";
  public final static String KEY_GWE_HOST_PROTOCOL = "gwe_host_protocol";
  public static final String UWE_TYPE = "uweType";
  public ViewPager pager;
  public FragmentManager fragmentManager;
  public Context context;
  /**
   * Equals the size of wizardFragments after setWizardFragments, and bounds both the page searches
   * and the adapter count.
   */
  public int numOfPages;
  public Button leftButton;
  public Button rightButton;
  /**
   * Stays null until a Wi-Fi page reports OPEN_SAVED_NETWORK_SELECTED. It is compared with
   * Boolean.TRUE.equals, so null counts as false.
   */
  public Boolean openSavedNetworkSelected;
  /**
   * Set on the confirm-device page and read both by forward MT20W routing and by back navigation
   * from the Wi-Fi list.
   */
  public boolean isCommunicationModeSupported;
  /**
   * Stored from the communication-mode page so that back from the host-config page returns to the
   * mode page when the mode was "usb".
   */
  public String mt20wCommunicationMode;
  public WizardType wizardType;
  public ArrayList<Fragment> wizardFragments;
  /**
   * The page most recently selected in the pager. updateButtons dereferences it, so it must not
   * run before the first onPageSelected.
   */
  public IWizardPage listener;
  public String ndeType;
  public String leType;
  public String uweType;
  /**
   * Null until the first page is selected. It is then taken from, or stored into, the
   * CommissionController singleton, so every wizard using that controller shares one instance.
   */
  public CommissionAnalytics commissionAnalytics;

  /**
   * Only stores the collaborators. Pages, adapter and listeners are attached later by
   * setWizardFragments.
   */
  public WizardBuilder(FragmentManager fragmentManager, ViewPager pager,
                       Button leftButton, Button rightButton, Context context, WizardType wizardType) {
    this.fragmentManager = fragmentManager;
    this.pager = pager;
    this.leftButton = leftButton;
    this.rightButton = rightButton;
    this.context = context;
    this.wizardType = wizardType;
  }

  /**
   * Does nothing while no page has been selected yet, because commissionAnalytics is still null.
   */
  public void startForegroundTimer() {
    if (commissionAnalytics != null) {
      commissionAnalytics.startForegroundTimer();
    }
  }

  /**
   * Calls commissionAnalytics without a null check, so a page must have been selected first. The
   * callers in this class check the field themselves before calling.
   */
  public void stopForegroundTimer() {
    commissionAnalytics.stopForegroundTimer();
  }

  public void startBackgroundTimer() {
    commissionAnalytics.startBackgroundTimer();
  }

  public void stopBackgroundTimer() {
    if (commissionAnalytics != null) {
      commissionAnalytics.stopBackgroundTimer();
    }
  }

  /**
   * Index of the page the pager shows. The navigation callbacks read it first to find the page
   * that triggered them.
   */
  public final int getPage() {
    return pager.getCurrentItem();
  }

  /**
   * Moves to the class of page 0 or page 1. For example, a retry with gwe_host_protocol set to
   * IpMode or IpClientMode goes to page 0's class, while RsiMode or no protocol key goes to page
   * 1's class. A Bundle that marks the gateway as already in linking mode, a null Bundle, or no
   * retry flag all restart at page 0. moveToScreen matches by class, so if both pages share a
   * class the first one wins.
   */
  public final void handleGatewayLinkingWizardNavigation(Bundle bundleData) {
    if (bundleData != null && bundleData.containsKey("key_is_gateway_in_linking_mode")) {
      moveToScreen(wizardFragments.get(0).getClass(), false);
    } else if (bundleData != null && bundleData.getBoolean("key_is_retry_linking_selected", false )) {
      GatewayDevice.GatewayMode selectedGatewayMode = bundleData.containsKey(KEY_GWE_HOST_PROTOCOL)
              ? (GatewayDevice.GatewayMode)bundleData.getSerializable(KEY_GWE_HOST_PROTOCOL) : null;
      if (null != selectedGatewayMode &&
              (selectedGatewayMode == GatewayDevice.GatewayMode.IpMode ||  selectedGatewayMode == GatewayDevice.GatewayMode.IpClientMode) ){
        moveToScreen(wizardFragments.get(0).getClass(), false);
      } else {
        moveToScreen(wizardFragments.get(1).getClass(), false);
      }
    } else {
      moveToScreen(wizardFragments.get(0).getClass(), false);
    }
  }

  /**
   * Scans from index 0 and stops at the first page that is an instance of fragmentClass,
   * subclasses included. If no page matches, the pager stays where it is. The flag is passed to
   * setCurrentItem as its smooth-scroll argument.
   */
  public final void moveToScreen(Class fragmentClass, boolean canGoBack) {
    for (int i = 0; i < numOfPages; i++) {
      if (fragmentClass.isInstance(wizardFragments.get(i))) {
        if (i < numOfPages) {
          pager.setCurrentItem(i, canGoBack);
        }
        break;
      }
    }
  }

  /**
   * Moves forward one page with smooth scrolling. On the last page it does nothing.
   */
  public final void nextPage() {
    int next = getPage() + 1;
    if (next < numOfPages) {
      pager.setCurrentItem(next, true);
    }
  }

  /**
   * Handles the system back action by handing control to the current page. Unlike the left button,
   * it logs no analytics step.
   */
  @Override
  public void onBackPressed() {
    IWizardPage page = (IWizardPage) wizardFragments.get(getPage());
    page.doWorkBeforeGoingBack(this);
  }

  /**
   * Logs a Back step and stops the foreground timer before the page does its work. The page then
   * decides whether to call onWorkDoneGoBack.
   */
  @Override
  public void onLeftButtonClicked() {
    int currPage = getPage();
    Fragment fragment = wizardFragments.get(currPage);
    if (commissionAnalytics != null) {
      stopForegroundTimer();
      commissionAnalytics.logCommissionScreenNavigation(fragment, NavigationStep.Back);
    }
    IWizardPage page = (IWizardPage) fragment;
    page.doWorkBeforeGoingBack(this);
  }

  /**
   * The Next step is logged and the foreground timer stopped before validation, so both happen
   * even when validate() fails and the page stays put.
   */
  @Override
  public void onRightButtonClicked() {
    int currPage = getPage();
    Fragment fragment = wizardFragments.get(currPage);
    if (commissionAnalytics != null) {
      stopForegroundTimer();
      commissionAnalytics.logCommissionScreenNavigation(fragment, NavigationStep.Next);
    }
    IWizardPage page = (IWizardPage) fragment;
    if (page.validate()) {
      page.doWorkBeforeGoingNext(this);
    }
  }

  /**
   * Goes back by mirroring the forward skips made in onWorkDoneGoNext. The branches are tested in
   * order and the first match wins. Any page not matched steps back one index.
   */
  @Override
  public void onWorkDoneGoBack(Bundle bundleData) {
    int currPage = getPage();
    IWizardPage page = (IWizardPage) wizardFragments.get(currPage);

    if (page instanceof CommissionHostConfigFragment2) {
      // The host-config page can be reached from the USB mode choice or from a saved open network.
      // Back follows whichever happened; otherwise it steps back one page.
      if ("usb".equalsIgnoreCase(mt20wCommunicationMode)) {
        moveToScreen(CommissionMt20wCommunicationModeFragment2.class, false);
      } else if (Boolean.TRUE.equals(openSavedNetworkSelected)) {
        moveToScreen(CommissionWifiListFragment2.class, false);
      } else {
        int next = getPage() - 1;
        if (next < numOfPages) {
          pager.setCurrentItem(next, true);
        }
      }
    } else if (page instanceof CommissionLockFunctionFragment2 &&
            "ndeb".equalsIgnoreCase(ndeType)) {
      moveToScreen(CommissionDeviceNameFragment2.class, false);
    } else if (page instanceof CommissionWifiListFragment2 && DeviceSettingsController.getInstance()
        .isLems(leType)) {
      moveToScreen(CommissionDeviceNameFragment2.class, false);
    } else if (page instanceof CommissionWifiListFragment2 &&
            "nde".equalsIgnoreCase(ndeType)) {
      moveToScreen(CommissionCalibrateDpsFragment2.class, false);
    } else if (page instanceof CommissionWifiListFragment2 &&
            (wizardType == WizardType.MT20W_COMMISSION && !isCommunicationModeSupported)) {
      moveToScreen(CommissionConfirmDeviceFragment2.class, false);
    } else if (page instanceof CommissionGatewayIpConfigurationFragment2) {
      moveToScreen(CommissionGatewayCommunicationModeFragment2.class, false);
    } else if (page instanceof CommissionFailureFragment2) {
      if (bundleData != null && bundleData.containsKey(REENTER_WIFI_SELECTED)) {
        moveToScreen(CommissionWifiListFragment2.class, false);
        // Reads the page again after the move, so the Wi-Fi list page rather than the failure page
        // receives the Bundle.
        page = (IWizardPage) wizardFragments.get(getPage());
        page.updateData(bundleData);
      }
    } else if (page instanceof GatewayLinkWizardCompletionFragment || page instanceof GatewayRsiDoorNumberFragment ||
            page instanceof GatewayLinkingProgressFragment ) {
        handleGatewayLinkingWizardNavigation(bundleData);
    } else if ( page instanceof SiteCannotBeCreatedFragment ) {
      moveToScreen(SiteSoftwareOptionsFragment2.class, true);
    } else if (page instanceof CommissionProgressFragment2 && DeviceSettingsController.getInstance().isXE360i(uweType)) {
      moveToScreen(CommissionDeviceNameFragment2.class, true);
    } else {
      int next = getPage() - 1;
      if (next < numOfPages) {
        pager.setCurrentItem(next, true);
      }
    }
  }

  /**
   * Chooses the next page after the current page has finished its work, then passes the same
   * Bundle, which may be null, to updateData on whichever page is then current, even when no move
   * happened. Order: analytics for three self-advancing page types, the FINISH_CLICKED early
   * return, the commission exception, the complete page, per-wizard-type routing, and finally the
   * Wi-Fi, security and host-config pages.
   */
  @Override
  public void onWorkDoneGoNext(Bundle bundleData) {
    int currPage = getPage();
    Fragment fragment = wizardFragments.get(currPage);
    // Only these page types log a Next step here. Other pages are logged in onRightButtonClicked.
    if (fragment instanceof LockCommissionListFragment2 || fragment instanceof CommissionProgressFragment2 ||
            fragment instanceof CommissionCompleteFragment2) {
      if (commissionAnalytics != null) {
        stopForegroundTimer();
        commissionAnalytics.logCommissionScreenNavigation(fragment, NavigationStep.Next);
      }
    }
    boolean cancelClicked = (bundleData != null && bundleData.containsKey(FINISH_CLICKED));
    // A FINISH_CLICKED key ends handling before any move and before updateData is called.
    if (cancelClicked) {
      return;
    }

    IWizardPage page = (IWizardPage) fragment;

    // Any commission exception leads to the failure page, unless the device disconnected during
    // the Wi-Fi test. In that case the success page is shown.
    if (bundleData != null && bundleData.containsKey(COMMISSION_EXCEPTION)) {
      if (bundleData.containsKey(DEVICE_DISCONNECTED_IN_TEST_WIFI) &&
          bundleData.getBoolean(DEVICE_DISCONNECTED_IN_TEST_WIFI)) {

        moveToScreen(CommissionSuccessFragment2.class, false);
      } else {

        moveToScreen(CommissionFailureFragment2.class, false);
      }
    } else if (page instanceof CommissionCompleteFragment2) {
      // The wizard type arrives as a string and is compared with the enum's toString(). Any other
      // value, or no key, restarts the wizard at page 0's class.
      if ( bundleData != null && bundleData.containsKey(KEY_WIZARD_TYPE) &&
              TextUtils.equals(WizardType.GWE_LINKING_WIZARD.toString(),bundleData.getString(KEY_WIZARD_TYPE)) ){
        handleGatewayLinkingWizardNavigation(bundleData);
      } else {
        moveToScreen(wizardFragments.get(0).getClass(), false);
      }
    } else if (!(page instanceof CommissionWifiListFragment2) && !(page instanceof CommissionWifiSecurityFragment)
            && !(page instanceof CommissionHostConfigFragment2)) {
      switch (wizardType) {
        case ADD_SITE:
          // A null Bundle leaves the pager unchanged. A Bundle without "CanCreateSiteValue" counts
          // as allowed and advances.
          if ( bundleData != null ){
            boolean canCreateSite = bundleData.getBoolean("CanCreateSiteValue", true);
            if (canCreateSite) {
              nextPage();
            } else {
              moveToScreen(SiteCannotBeCreatedFragment.class, true);
            }
          }
          break;
        case MT20W_COMMISSION:

          // A reported Wi-Fi test result takes priority: true goes to success, false goes to
          // failure.
          if ((page instanceof CommissionVerifyWifiFragment2 || page instanceof CommissionProgressFragment2) &&
                  bundleData != null && bundleData.containsKey(WIFI_CONNECTION_SUCCESSFUL)) {

            if (bundleData.getBoolean(WIFI_CONNECTION_SUCCESSFUL)) {

              moveToScreen(CommissionSuccessFragment2.class, false);
            } else {

              moveToScreen(CommissionFailureFragment2.class, false);
            }
          } else if (page instanceof CommissionProgressFragment2 && isCommunicationModeSupported) {

            moveToScreen(CommissionSuccessFragment2.class, false);
          } else if (page instanceof CommissionConfirmDeviceFragment2) {
            if (bundleData != null && bundleData.containsKey(COMMUNICATION_MODE_SUPPORTED) &&
                    bundleData.getBoolean(COMMUNICATION_MODE_SUPPORTED)) {
              isCommunicationModeSupported = true;
              nextPage();
            } else {
              isCommunicationModeSupported = false;
              moveToScreen(CommissionWifiListFragment2.class, false);
            }
          } else if (page instanceof CommissionMt20wCommunicationModeFragment2 && bundleData != null) {

            // The mode is stored even when the key is missing (as null), so back navigation sees
            // the latest choice. For "usb", host config comes first only if HOST_CONFIG_REQUIRED
            // is true; any other mode goes to the Wi-Fi list.
            mt20wCommunicationMode = bundleData.getString(COMMUNICATION_MODE);
            if (bundleData.containsKey(COMMUNICATION_MODE) &&
                    "usb".equalsIgnoreCase(bundleData.getString(COMMUNICATION_MODE))) {
              if (bundleData.containsKey(HOST_CONFIG_REQUIRED) &&
                      bundleData.getBoolean(HOST_CONFIG_REQUIRED)) {

                moveToScreen(CommissionHostConfigFragment2.class, false);
              } else {

                moveToScreen(CommissionProgressFragment2.class, false);
              }
            } else {

              moveToScreen(CommissionWifiListFragment2.class, true);
            }
          } else {
            nextPage();
          }
          break;
        case UWE_COMMISSION:
          // An XE360i gets lock function "strm" and skips to progress. Other types choose a lock
          // function. uweType is kept for back navigation.
          if (page instanceof CommissionDeviceNameFragment2 && bundleData != null &&
                  bundleData.containsKey(UWE_TYPE)) {
            uweType = bundleData.getString(UWE_TYPE);
            if (DeviceSettingsController.getInstance().isXE360i(uweType)) {
              CommissionController.getInstance().setLockFunction("strm");
              moveToScreen(CommissionProgressFragment2.class, true);
            } else {
              moveToScreen(CommissionLockFunctionFragment2.class, true);
            }
          } else {
            nextPage();
          }
          break;
        case LE_COMMISSION: {
          if (page instanceof CommissionDeviceNameFragment2 && bundleData != null &&
                  bundleData.containsKey(LE_TYPE)) {

            // A Lems type is given lock function "strm" and goes straight to the Wi-Fi list.
            // leType is kept so back from the Wi-Fi list can skip the lock-function page.
            leType = bundleData.getString(LE_TYPE);
            if (DeviceSettingsController.getInstance().isLems(leType)) {
              CommissionController.getInstance().setLockFunction("strm");
              moveToScreen(CommissionWifiListFragment2.class, true);
            } else {
              moveToScreen(CommissionLockFunctionFragment2.class, true);
            }
          } else {
            nextPage();
          }
          break;
        }
        case NDE_COMMISSION: {

          // Firmware sub-flow. FIRMWARE_UPDATE_REQUIRED from any of these four pages leads to the
          // information page. The information page routes by update mode, or stays if no mode is
          // given. The SoftAP page leads to the update page. Any other arrival here ends on the
          // complete page.
          if (page instanceof CommissionProgressFragment2 || page instanceof CommissionFirmwareUpdateInformationFragment2
                  || page instanceof FirmwareUpdateFragment2 || page instanceof CommissionFirmwareUpdateSoftApFragment2) {
            if (bundleData != null && bundleData.containsKey(FIRMWARE_UPDATE_REQUIRED)) {
              moveToScreen(CommissionFirmwareUpdateInformationFragment2.class, true);
            } else if (page instanceof CommissionFirmwareUpdateInformationFragment2) {
              if (bundleData != null && bundleData.containsKey(FIRMWARE_UPDATE_MODE)) {
                FirmwareUpdateMode updateMode = (FirmwareUpdateMode) bundleData.get(FIRMWARE_UPDATE_MODE);
                // SoftAP and 210 modes need the SoftAP page before the update. Every other mode,
                // including null, goes directly to the update page.
                if (updateMode == FirmwareUpdateMode.MODE_SOFTAP ||
                        updateMode == FirmwareUpdateMode.MODE_210) {
                  moveToScreen(CommissionFirmwareUpdateSoftApFragment2.class, true);
                } else {
                  moveToScreen(FirmwareUpdateFragment2.class, true);
                }
              }
            } else if (page instanceof CommissionFirmwareUpdateSoftApFragment2) {
              moveToScreen(FirmwareUpdateFragment2.class, true);
            } else {
              moveToScreen(CommissionCompleteFragment2.class, false);
            }
          } else if (page instanceof CommissionDeviceNameFragment2) {

            // Dereferences bundleData without a null check, so the name page must always supply a
            // Bundle. Without NDE_TYPE, the ndeType from an earlier visit is kept.
            if (bundleData.containsKey(NDE_TYPE)) {

              ndeType = bundleData.getString(NDE_TYPE);
            }
            if ("ndeb".equalsIgnoreCase(ndeType)) {
              moveToScreen(CommissionLockFunctionFragment2.class, false);
            } else {
              nextPage();
            }
          } else if (page instanceof CommissionCalibrateDpsFragment2) {
            AlWebDevice currentLock = DeviceSettingsController.getInstance().getCurrWebDevice();
            // The flow goes to progress only for a lock whose model is "nde" and whose account is
            // not non-Engage managed; otherwise it goes to the Wi-Fi list. getCurrWebDevice must
            // not return null here.
            boolean isNde = (!AlAccountSettings.isNonEngageManaged() &&
                    "nde".equalsIgnoreCase(currentLock.getModel()));
            if (isNde) {
              moveToScreen(CommissionProgressFragment2.class, false);
            } else {

              moveToScreen(CommissionWifiListFragment2.class, false);
            }
          } else {
            nextPage();
          }
          break;
        }
        case CTE_COMMISSION:
          // Records the chosen component in the controller's temporary DeviceProfile, creating and
          // storing one if needed. Every CTE page advances one page afterwards, with or without a
          // Bundle.
          if (page instanceof WizardCteComponentsFragment || page instanceof WizardReaderFragment) {
            if (bundleData != null) {
              if (bundleData.getString(COMPONENT) != null) {
                String deviceType = DeviceType.CTE.name().toLowerCase();
                String component = bundleData.getString(COMPONENT);
                String value = bundleData.getString(VALUE);
                DeviceProfile dp = CommissionController.getInstance().getDeviceProfileTemp();
                if (dp == null) {
                  dp = new DeviceProfile();
                  CommissionController.getInstance().setDeviceProfileTemp(dp);
                }

                String[] components = null;
                // The component group is picked by the page's concrete class. If none matches,
                // components stays null, nothing is removed, and the new component is simply
                // added.
                if (page instanceof WizardAuxFragment2) {
                  components = DeviceComponent.AUX_GROUP;
                } else if (page instanceof WizardHornFragment2) {
                  components = DeviceComponent.HORN_GROUP;
                } else if (page instanceof WizardReaderFragment) {
                  components = DeviceComponent.READER_GROUP;
                } else if (page instanceof WizardStrikeFragment2) {
                  components = DeviceComponent.STRIKE_GROUP;
                }

                // Holds the last extension found whose name is in the group. Only that one
                // extension is removed before the new value is added, so a repeat choice replaces
                // its earlier entry.
                DeviceProfile.ExtensionType delete = null;
                if (components != null && dp.getExtns() != null) {
                  for (String item : components) {
                    for (DeviceProfile.ExtensionType extn : dp.getExtns()) {
                      if (item.equals(extn.getName())) {
                        delete = extn;
                      }
                    }
                  }
                  if (delete != null) {
                    dp.getExtns().remove(delete);
                  }
                }

                dp.addComponent(deviceType, component, value);
              }

            }

          }

          nextPage();
          break;
        case GATEWAY_COMMISSION:
          // RSI and IP modes each open their own configuration page. Any other mode leaves the
          // pager where it is.
          if (page instanceof CommissionGatewayCommunicationModeFragment2 && bundleData != null &&
                  bundleData.containsKey(GATEWAY_MODE)) {
            GatewayDevice.GatewayMode selectedGatewayMode = (GatewayDevice.GatewayMode) bundleData.get(GATEWAY_MODE);
            AlLog.i("Selected gateway mode is : %s", selectedGatewayMode);
            if (selectedGatewayMode == GatewayDevice.GatewayMode.RsiMode) {
              moveToScreen(CommissionGatewayRsiConfigurationFragment2.class, true);
            } else if (selectedGatewayMode == GatewayDevice.GatewayMode.IpMode) {
              moveToScreen(CommissionGatewayIpConfigurationFragment2.class, false);
            }

          } else if (page instanceof CommissionGatewayIpConfigurationFragment2 ||
                  page instanceof CommissionGatewayRsiConfigurationFragment2) {
            // Both configuration pages finish at progress, except for IP client mode, which
            // continues to the next page.
            boolean isComplete = true;

            if (bundleData != null && bundleData.containsKey(GATEWAY_MODE)) {
              GatewayDevice.GatewayMode selectedGatewayMode = (GatewayDevice.GatewayMode) bundleData.get(GATEWAY_MODE);
              AlLog.i("Selected gateway mode is : %s", selectedGatewayMode);
              if (GatewayDevice.GatewayMode.IpClientMode.equals(selectedGatewayMode)) {
                isComplete = false;
              }
            }

            if (isComplete) {
              moveToScreen(CommissionProgressFragment2.class, false);
            } else {
              nextPage();
            }

          } else {
            nextPage();
          }
          break;
          case GWE_LINKING_WIZARD:
            // A disconnection reported by any page of the linking wizard ends on the completion
            // page. Page types not listed below stay put.
            if ( bundleData != null && bundleData.containsKey("key_is_device_disconnected") ){
              moveToScreen(GatewayLinkWizardCompletionFragment.class, false);
            } else if ( page instanceof GatewayRsiDoorNumberFragment ){
              if (  bundleData != null && bundleData.containsKey("GWayLinkData") ) {
                moveToScreen(GatewayLinkWizardCompletionFragment.class, false);
              } else {
                nextPage();
              }
            }else if ( page instanceof GatewayLinkModeInstructionsFragment ) {
              if ( bundleData != null && bundleData.containsKey("key_is_device_disconnected")){
                moveToScreen(GatewayLinkWizardCompletionFragment.class, false);
              } else if ( bundleData != null && bundleData.containsKey("GWayLinkData") ) {
                GatewayLinkingData data = (GatewayLinkingData)bundleData.getSerializable("GWayLinkData");
                // On the instructions page, a non-null status code in the linking data ends the
                // flow. On the scanned-IP list, it is a non-null error code that ends it.
                if ( data != null && data.getStatusCode() != null ) {
                  moveToScreen(GatewayLinkWizardCompletionFragment.class, false);
                } else {
                  nextPage();
                }
              } else {
                nextPage();
              }
            }  else if ( page instanceof GatewayLinkingProgressFragment ){
              if ( bundleData != null && bundleData.containsKey("key_is_device_disconnected")){
                moveToScreen(GatewayLinkWizardCompletionFragment.class, false);
              } else {
                nextPage();
              }
            } else if ( page instanceof SelectDeviceTypesFragment2 ) {
              if ( bundleData != null && bundleData.containsKey("key_is_gateway_in_linking_mode") ){
                moveToScreen(GatewayLinkingProgressFragment.class, false);
              } else {
                nextPage();
              }
            } else if ( page instanceof GatewayIpScannedListFragment ) {
              if ( bundleData != null && bundleData.containsKey("GWayLinkData")) {
                GatewayLinkingData data = (GatewayLinkingData)bundleData.getSerializable("GWayLinkData");
                if ( data != null && data.getErrorCode() != null ){
                  moveToScreen(GatewayLinkWizardCompletionFragment.class, false);
                } else {
                  nextPage();
                }
              } else {
                nextPage();
              }
            }
            break;
        // Covers CREATE_ACCOUNT, CONTROL_COMMISSION, FIRMWARE_UPDATE, ARGOS_COMMISSION,
        // TOPAZ_COMMISSION and RC05_COMMISSION, which always move one page forward.
        default:
          nextPage();
          break;
      }
    } else if (bundleData != null) {

      // Stored so that back from host config can return to the Wi-Fi list. WIFI_DATA advances one
      // page, WIFI_DATA_BUILDER opens host config, and a Bundle with neither stays on the current
      // page.
      if (bundleData.containsKey(OPEN_SAVED_NETWORK_SELECTED)) {

        openSavedNetworkSelected = bundleData.getBoolean(OPEN_SAVED_NETWORK_SELECTED);
      }

      if (bundleData.containsKey(WIFI_DATA)) {

        nextPage();
      } else if (bundleData.containsKey(WIFI_DATA_BUILDER)) {

        moveToScreen(CommissionHostConfigFragment2.class, true);
      }
    } else {
      // These three Wi-Fi pages finishing with a null Bundle go straight to the progress page.
      moveToScreen(CommissionProgressFragment2.class, true);
    }

    ((IWizardPage) wizardFragments.get(getPage())).updateData(bundleData);
  }

  /**
   * The list must be an ArrayList, or the cast throws. The adapter and page listener are attached
   * only when a context exists and the list is non-empty, and the later navigation calls depend on
   * them.
   */
  public void setWizardFragments(List<Fragment> fragments) {
    wizardFragments = (ArrayList<Fragment>) fragments;
    numOfPages = fragments.size();

    List<Fragment> fragmentList = wizardFragments;
    for (Fragment fragment : fragmentList) {
      // commitNow runs the detach synchronously, so it is finished before the adapter is set
      // below.
      if ((fragment instanceof CreateAccountUserFragment ||
              fragment instanceof CreateAccountRegisterFingerprintFragment) && fragment.isAdded()) {
        // Detach account sign-up pages that are already added
        fragmentManager.beginTransaction().detach(fragment).commitNow();
      }
    }

    if (context != null && numOfPages > 0) {
      PagerAdapter pagerAdapter = new ScreenSlidePagerAdapter(fragmentManager);

      ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
          // Only IWizardPage pages update listener, analytics and buttons. Selecting any other
          // fragment leaves the previous listener and buttons in place.
          if(wizardFragments.get(position) instanceof IWizardPage) {
            listener = (IWizardPage) wizardFragments.get(position);
            if (listener != null) {
              listener.onPageDisplayed(WizardBuilder.this);
              // The analytics instance is looked up or created on every selection and stored back
              // in the controller. The foreground and commission timers are started again for each
              // page shown.
              commissionAnalytics = CommissionController.getInstance().getCommissionAnalytics();
              if (commissionAnalytics == null) {
                commissionAnalytics = new CommissionAnalytics(context);
                CommissionController.getInstance().setCommissionAnalytics(commissionAnalytics);
              }
              commissionAnalytics.startForegroundTimer();
              commissionAnalytics.startCommissionTimer();
              updateButtons();
              // Notify that the Fragment has been selected
              Intent fragIntent = new Intent("analytics.current.fragment.service.event");
              Fragment frag = wizardFragments.get(getPage());
              // Looks up a string resource named exactly like the fragment's simple class name.
              // getIdentifier returns 0 when there is none, and that 0 is what gets broadcast.
              int resId = context.getResources().getIdentifier(frag.getClass().getSimpleName(), "string", context.getPackageName());
              fragIntent.putExtra("analytics.current.fragment.service.extra", resId);
              LocalBroadcastManager.getInstance(context).sendBroadcast(fragIntent);
            }
          }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
      };

      // The listener is added before the adapter, so selections caused by setting the adapter are
      // seen too.
      pager.addOnPageChangeListener(pageListener);

      pager.setAdapter(pagerAdapter);
      pager.setPageTransformer(true, new RotateTransformation());
      // Posted so that the starting page, which setting the adapter does not report as selected,
      // still gets onPageDisplayed, analytics and button setup.
      pager.post(() -> pageListener.onPageSelected(getPage()));
    }
  }

  @Override
  public void refresh() {
    updateButtons();
  }

  /**
   * Hidden buttons use INVISIBLE rather than GONE, so they keep their space in the layout. Titles
   * come from the current page each time this runs.
   */
  public final void updateButtons() {
    // update buttons
    if (listener.canGoPrevious()) {
      leftButton.setVisibility(View.VISIBLE);
      leftButton.setText(listener.leftButtonTitle());
    } else {
      leftButton.setVisibility(View.INVISIBLE);
    }

    if (listener.canGoNext()) {
      rightButton.setVisibility(View.VISIBLE);
      rightButton.setText(listener.rightButtonTitle());
    } else {
      rightButton.setVisibility(View.INVISIBLE);
    }
  }

  /**
   * Selects the routing branch in onWorkDoneGoNext. GWE_LINKING_WIZARD is also matched by its
   * toString() value in the KEY_WIZARD_TYPE string.
   */
  public enum WizardType {
    CREATE_ACCOUNT,
    ADD_SITE,
    MT20W_COMMISSION,
    CONTROL_COMMISSION,
    CTE_COMMISSION,
    NDE_COMMISSION,
    FIRMWARE_UPDATE,
    LE_COMMISSION,
    GATEWAY_COMMISSION,
    ARGOS_COMMISSION,
    GWE_LINKING_WIZARD,
    TOPAZ_COMMISSION,
    RC05_COMMISSION,
    UWE_COMMISSION
  }

  /**
   * Serves the existing fragment instances from wizardFragments instead of creating new ones.
   * Count and items read the outer fields, so both must describe the same list.
   */
  public final class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {
    public ScreenSlidePagerAdapter(FragmentManager fm) {
      super(fm);
    }

    @Override
    public final int getCount() {
      return numOfPages;
    }

    @Override
    public final Fragment getItem(int position) {
      return wizardFragments.get(position);
    }

    @Override
    public final int getItemPosition(@NonNull Object object) {
      // This makes default notifyDataSetChanged() reload a Fragment
      return PagerAdapter.POSITION_NONE;
    }
  }
}
