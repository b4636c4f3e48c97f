/*
 * Wraps the views of the lock_advanced_fragment layout in one object, so callers reach each widget
 * through a typed final field instead of looking it up again. The inflate overloads turn the
 * layout resource into a view tree and hand its root to bind. bind finds every required child by
 * its R.id, stops at the first one that is absent, and otherwise passes them all to the
 * constructor. The constructor only stores references, so every field is non-null once an instance
 * exists and points into the tree whose root getRoot returns. Callers either inflate through this
 * class or, when the tree already exists, call bind on its root directly.
 */
package com.telmetia.stingray.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telmetia.stingray.R;

/**
 * Instances cannot change: every field is final and written once in the constructor, so a binding
 * stays tied to the view tree it was built from. Inflating again yields a new binding over new
 * views, while references held from an older binding keep pointing at the older tree.
 */
public final class LockAdvancedFragmentBinding implements ViewBinding {
    /**
     * The top of the tree, and the only view not found by ID. bind casts the view it is given to
     * ScrollView, so the layout's root element must be a ScrollView or a subclass of it.
     */
    @NonNull
    public final ScrollView rootView;

    /**
     * Each field below holds the view that bind finds under the R.id constant of the same name.
     * The field's declared type is the type the lookup result is assigned to, so the element in
     * the layout must be that class or a subclass of it.
     */
    @NonNull
    public final LinearLayout blockConstructionModeLayout;

    @NonNull
    public final TextView connectionTypeText;

    @NonNull
    public final TextView daysInUseText;

    @NonNull
    public final TextView defGatewayIpAddrText;

    /**
     * dst, dstEnd and dstStart are three separate required IDs, checked in that order in bind. If
     * all three are absent from a layout, the exception names only dst, because the first failed
     * check ends the lookups.
     */
    @NonNull
    public final TextView dst;

    @NonNull
    public final TextView dstEnd;

    @NonNull
    public final TextView dstStart;

    @NonNull
    public final TextView fixedIpAddrText;

    /**
     * This container and lockAdvancedRsiLayout, a RelativeLayout, are both required. findViewById
     * also matches views that are invisible or gone, so visibility does not matter, but bind
     * throws if either ID is absent from the tree.
     */
    @NonNull
    public final LinearLayout lockAdvancedRsiContainer;

    @NonNull
    public final RelativeLayout lockAdvancedRsiLayout;

    /**
     * The same rule applies to this LinearLayout and to lockCredentialTypeLayout below: both IDs
     * must exist in the inflated tree for bind to succeed.
     */
    @NonNull
    public final LinearLayout lockCredReaderContainer;

    @NonNull
    public final RelativeLayout lockCredentialTypeLayout;

    @NonNull
    public final TextView manufacturedDateText;

    @NonNull
    public final TextView netmaskText;

    @NonNull
    public final TextView readerSettingsTextView;

    @NonNull
    public final TextView readerTitle;

    @NonNull
    public final TextView serialNumberText;

    /**
     * Typed as Spinner rather than TextView, so code that fills it works through the Spinner's
     * adapter and selection instead of setText.
     */
    @NonNull
    public final Spinner spinnerReaderSensitivity;

    /**
     * A separate ID from the Spinner it is named after. bind looks up both, so a layout that keeps
     * the Spinner but drops this ID still fails to bind.
     */
    @NonNull
    public final LinearLayout spinnerReaderSensitivityLayout;

    @NonNull
    public final TextView sshEnabledText;

    /**
     * Typed as AppCompat's SwitchCompat, not the platform Switch. Because the lookup result is
     * assigned to this type, a plain android.widget.Switch under this ID would raise
     * ClassCastException in bind.
     */
    @NonNull
    public final SwitchCompat switchBlockConstructionModeEnabled;

    @NonNull
    public final TextView textBootloaderEthernet;

    @NonNull
    public final TextView textChasisSerialNumber;

    @NonNull
    public final TextView textChassisDaysInUse;

    @NonNull
    public final TextView textChassisManufactureDate;

    @NonNull
    public final TextView textChassisVersionNumber;

    @NonNull
    public final TextView textFirmwareBluetooth;

    @NonNull
    public final TextView textFirmwareBootloaderCredentialReader;

    @NonNull
    public final TextView textFirmwareBootloaderMain;

    @NonNull
    public final TextView textFirmwareBootloaderReader;

    @NonNull
    public final TextView textFirmwareCredentialReader;

    @NonNull
    public final TextView textFirmwareEthernet;

    @NonNull
    public final TextView textFirmwareEthernetMac;

    @NonNull
    public final TextView textFirmwareMain;

    @NonNull
    public final TextView textFirmwareReaderMain;

    @NonNull
    public final TextView textFirmwareWifi;

    @NonNull
    public final TextView textFirmwareWifiMac;

    @NonNull
    public final TextView textGatewayUpTime;

    @NonNull
    public final TextView textHardwareDaysInUse;

    @NonNull
    public final TextView textHardwareManufactureDate;

    @NonNull
    public final TextView textHardwareReaderDaysInUse;

    @NonNull
    public final TextView textHardwareReaderManufactureDate;

    @NonNull
    public final TextView textHardwareReaderSerialNumber;

    @NonNull
    public final TextView textHardwareReaderVersionNumber;

    @NonNull
    public final TextView textHardwareSerialNumber;

    @NonNull
    public final TextView textHardwareVersionNumber;

    @NonNull
    public final TextView textLockDateTime;

    @NonNull
    public final TextView textLockPower;

    @NonNull
    public final TextView textLockType;

    @NonNull
    public final TextView textReaderFW;

    @NonNull
    public final TextView textReaderInfoDaysInUse;

    @NonNull
    public final TextView textReaderInfoFwVer;

    @NonNull
    public final TextView textReaderInfoMfgDate;

    @NonNull
    public final TextView textReaderInfoSnNo;

    @NonNull
    public final TextView textReaderInfoVerNo;

    /**
     * Required like every other field. bind fails if the layout drops this ID, even though the
     * name gives no hint of what text it holds.
     */
    @NonNull
    public final TextView textView2;

    @NonNull
    public final TextView textWarrantyActivationDate;

    @NonNull
    public final TextView versionNumberText;

    /**
     * Takes one argument per field, in the order the fields are declared, and many neighbouring
     * parameters share the type TextView. A call that swaps two of them still compiles but wires
     * each field to the other's view, so the argument list in bind must follow this order exactly.
     */
    public LockAdvancedFragmentBinding(@NonNull ScrollView rootView,
            @NonNull LinearLayout blockConstructionModeLayout, @NonNull TextView connectionTypeText,
            @NonNull TextView daysInUseText, @NonNull TextView defGatewayIpAddrText,
            @NonNull TextView dst, @NonNull TextView dstEnd, @NonNull TextView dstStart,
            @NonNull TextView fixedIpAddrText, @NonNull LinearLayout lockAdvancedRsiContainer,
            @NonNull RelativeLayout lockAdvancedRsiLayout,
            @NonNull LinearLayout lockCredReaderContainer,
            @NonNull RelativeLayout lockCredentialTypeLayout,
            @NonNull TextView manufacturedDateText, @NonNull TextView netmaskText,
            @NonNull TextView readerSettingsTextView, @NonNull TextView readerTitle,
            @NonNull TextView serialNumberText, @NonNull Spinner spinnerReaderSensitivity,
            @NonNull LinearLayout spinnerReaderSensitivityLayout, @NonNull TextView sshEnabledText,
            @NonNull SwitchCompat switchBlockConstructionModeEnabled,
            @NonNull TextView textBootloaderEthernet, @NonNull TextView textChasisSerialNumber,
            @NonNull TextView textChassisDaysInUse, @NonNull TextView textChassisManufactureDate,
            @NonNull TextView textChassisVersionNumber, @NonNull TextView textFirmwareBluetooth,
            @NonNull TextView textFirmwareBootloaderCredentialReader,
            @NonNull TextView textFirmwareBootloaderMain,
            @NonNull TextView textFirmwareBootloaderReader,
            @NonNull TextView textFirmwareCredentialReader, @NonNull TextView textFirmwareEthernet,
            @NonNull TextView textFirmwareEthernetMac, @NonNull TextView textFirmwareMain,
            @NonNull TextView textFirmwareReaderMain, @NonNull TextView textFirmwareWifi,
            @NonNull TextView textFirmwareWifiMac, @NonNull TextView textGatewayUpTime,
            @NonNull TextView textHardwareDaysInUse,
            @NonNull TextView textHardwareManufactureDate,
            @NonNull TextView textHardwareReaderDaysInUse,
            @NonNull TextView textHardwareReaderManufactureDate,
            @NonNull TextView textHardwareReaderSerialNumber,
            @NonNull TextView textHardwareReaderVersionNumber,
            @NonNull TextView textHardwareSerialNumber,
            @NonNull TextView textHardwareVersionNumber, @NonNull TextView textLockDateTime,
            @NonNull TextView textLockPower, @NonNull TextView textLockType,
            @NonNull TextView textReaderFW, @NonNull TextView textReaderInfoDaysInUse,
            @NonNull TextView textReaderInfoFwVer, @NonNull TextView textReaderInfoMfgDate,
            @NonNull TextView textReaderInfoSnNo, @NonNull TextView textReaderInfoVerNo,
            @NonNull TextView textView2, @NonNull TextView textWarrantyActivationDate,
            @NonNull TextView versionNumberText) {
        // Only assigns; there are no null checks here. The non-null promise of the annotations
        // rests on the caller, and bind meets it by building an instance only after every lookup
        // has succeeded.
        this.rootView = rootView;
        this.blockConstructionModeLayout = blockConstructionModeLayout;
        this.connectionTypeText = connectionTypeText;
        this.daysInUseText = daysInUseText;
        this.defGatewayIpAddrText = defGatewayIpAddrText;
        this.dst = dst;
        this.dstEnd = dstEnd;
        this.dstStart = dstStart;
        this.fixedIpAddrText = fixedIpAddrText;
        this.lockAdvancedRsiContainer = lockAdvancedRsiContainer;
        this.lockAdvancedRsiLayout = lockAdvancedRsiLayout;
        this.lockCredReaderContainer = lockCredReaderContainer;
        this.lockCredentialTypeLayout = lockCredentialTypeLayout;
        this.manufacturedDateText = manufacturedDateText;
        this.netmaskText = netmaskText;
        this.readerSettingsTextView = readerSettingsTextView;
        this.readerTitle = readerTitle;
        this.serialNumberText = serialNumberText;
        this.spinnerReaderSensitivity = spinnerReaderSensitivity;
        this.spinnerReaderSensitivityLayout = spinnerReaderSensitivityLayout;
        this.sshEnabledText = sshEnabledText;
        this.switchBlockConstructionModeEnabled = switchBlockConstructionModeEnabled;
        this.textBootloaderEthernet = textBootloaderEthernet;
        this.textChasisSerialNumber = textChasisSerialNumber;
        this.textChassisDaysInUse = textChassisDaysInUse;
        this.textChassisManufactureDate = textChassisManufactureDate;
        this.textChassisVersionNumber = textChassisVersionNumber;
        this.textFirmwareBluetooth = textFirmwareBluetooth;
        this.textFirmwareBootloaderCredentialReader = textFirmwareBootloaderCredentialReader;
        this.textFirmwareBootloaderMain = textFirmwareBootloaderMain;
        this.textFirmwareBootloaderReader = textFirmwareBootloaderReader;
        this.textFirmwareCredentialReader = textFirmwareCredentialReader;
        this.textFirmwareEthernet = textFirmwareEthernet;
        this.textFirmwareEthernetMac = textFirmwareEthernetMac;
        this.textFirmwareMain = textFirmwareMain;
        this.textFirmwareReaderMain = textFirmwareReaderMain;
        this.textFirmwareWifi = textFirmwareWifi;
        this.textFirmwareWifiMac = textFirmwareWifiMac;
        this.textGatewayUpTime = textGatewayUpTime;
        this.textHardwareDaysInUse = textHardwareDaysInUse;
        this.textHardwareManufactureDate = textHardwareManufactureDate;
        this.textHardwareReaderDaysInUse = textHardwareReaderDaysInUse;
        this.textHardwareReaderManufactureDate = textHardwareReaderManufactureDate;
        this.textHardwareReaderSerialNumber = textHardwareReaderSerialNumber;
        this.textHardwareReaderVersionNumber = textHardwareReaderVersionNumber;
        this.textHardwareSerialNumber = textHardwareSerialNumber;
        this.textHardwareVersionNumber = textHardwareVersionNumber;
        this.textLockDateTime = textLockDateTime;
        this.textLockPower = textLockPower;
        this.textLockType = textLockType;
        this.textReaderFW = textReaderFW;
        this.textReaderInfoDaysInUse = textReaderInfoDaysInUse;
        this.textReaderInfoFwVer = textReaderInfoFwVer;
        this.textReaderInfoMfgDate = textReaderInfoMfgDate;
        this.textReaderInfoSnNo = textReaderInfoSnNo;
        this.textReaderInfoVerNo = textReaderInfoVerNo;
        this.textView2 = textView2;
        this.textWarrantyActivationDate = textWarrantyActivationDate;
        this.versionNumberText = versionNumberText;
    }

    /**
     * Narrows ViewBinding.getRoot from View to ScrollView, so callers get the scroll container
     * without a cast. Every call returns the same instance that was passed to the constructor.
     */
    @Override
    @NonNull
    public ScrollView getRoot() {
        return rootView;
    }

    /**
     * Delegates with no parent and attachToParent false. Without a parent, the layout attributes
     * on the XML root element are not turned into layout params, and the caller must add getRoot
     * to a container itself.
     */
    @NonNull
    public static LockAdvancedFragmentBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Precondition: when attachToParent is true, parent must be non-null, because the method calls
     * addView on it.
     */
    @NonNull
    public static LockAdvancedFragmentBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Always passes false for attaching. LayoutInflater returns the parent instead of the
        // inflated view when it attaches, and bind needs the ScrollView itself. Passing parent
        // still lets the inflater build layout params of the parent's kind from the root element's
        // layout attributes.
        View root = inflater.inflate(R.layout.lock_advanced_fragment, parent, false);
        if (attachToParent) {
            // addView without an index appends the root as the parent's last child, keeping the
            // layout params created during inflation.
            parent.addView(root);
        }
        // Runs after any attaching. If a required view is missing, the root has already been added
        // to parent when the exception propagates.
        return bind(root);
    }

    /**
     * Accepts any view tree whose root is a ScrollView holding every required ID, whether it was
     * inflated here or elsewhere. The method neither inflates nor attaches anything.
     */
    @NonNull
    public static LockAdvancedFragmentBinding bind(@NonNull View rootView) {
        // Each required view is looked up in turn; the first one missing is reported by its ID.
        int id;
        // The labeled block lets each failed lookup skip the constructor call and reach the throw
        // with a single break. Locals declared inside go out of scope there, and only id, declared
        // outside, carries the failing resource ID across. Example: if dstEnd is absent, id holds
        // R.id.dstEnd when the break runs, and no later lookup is tried.
        missingId: {
            id = R.id.blockConstructionModeLayout;
            // findChildViewById is generic, so the declared type of the local decides the cast,
            // and a view of another class under this ID raises ClassCastException rather than the
            // missing-view error. It searches the root's children and their subtrees in child
            // order and never matches the root itself. If the root is not a ViewGroup it returns
            // null, so this first check fails and the error names blockConstructionModeLayout.
            LinearLayout blockConstructionModeLayout = ViewBindings.findChildViewById(rootView, id);
            if (blockConstructionModeLayout == null) {
                break missingId;
            }

            id = R.id.connectionTypeText;
            TextView connectionTypeText = ViewBindings.findChildViewById(rootView, id);
            if (connectionTypeText == null) {
                break missingId;
            }

            id = R.id.daysInUseText;
            TextView daysInUseText = ViewBindings.findChildViewById(rootView, id);
            if (daysInUseText == null) {
                break missingId;
            }

            id = R.id.defGatewayIpAddrText;
            TextView defGatewayIpAddrText = ViewBindings.findChildViewById(rootView, id);
            if (defGatewayIpAddrText == null) {
                break missingId;
            }

            id = R.id.dst;
            TextView dst = ViewBindings.findChildViewById(rootView, id);
            if (dst == null) {
                break missingId;
            }

            id = R.id.dstEnd;
            TextView dstEnd = ViewBindings.findChildViewById(rootView, id);
            if (dstEnd == null) {
                break missingId;
            }

            id = R.id.dstStart;
            TextView dstStart = ViewBindings.findChildViewById(rootView, id);
            if (dstStart == null) {
                break missingId;
            }

            id = R.id.fixedIpAddrText;
            TextView fixedIpAddrText = ViewBindings.findChildViewById(rootView, id);
            if (fixedIpAddrText == null) {
                break missingId;
            }

            id = R.id.lockAdvancedRsiContainer;
            LinearLayout lockAdvancedRsiContainer = ViewBindings.findChildViewById(rootView, id);
            if (lockAdvancedRsiContainer == null) {
                break missingId;
            }

            id = R.id.lockAdvancedRsiLayout;
            RelativeLayout lockAdvancedRsiLayout = ViewBindings.findChildViewById(rootView, id);
            if (lockAdvancedRsiLayout == null) {
                break missingId;
            }

            id = R.id.lockCredReaderContainer;
            LinearLayout lockCredReaderContainer = ViewBindings.findChildViewById(rootView, id);
            if (lockCredReaderContainer == null) {
                break missingId;
            }

            id = R.id.lockCredentialTypeLayout;
            RelativeLayout lockCredentialTypeLayout = ViewBindings.findChildViewById(rootView, id);
            if (lockCredentialTypeLayout == null) {
                break missingId;
            }

            id = R.id.manufacturedDateText;
            TextView manufacturedDateText = ViewBindings.findChildViewById(rootView, id);
            if (manufacturedDateText == null) {
                break missingId;
            }

            id = R.id.netmaskText;
            TextView netmaskText = ViewBindings.findChildViewById(rootView, id);
            if (netmaskText == null) {
                break missingId;
            }

            id = R.id.readerSettingsTextView;
            TextView readerSettingsTextView = ViewBindings.findChildViewById(rootView, id);
            if (readerSettingsTextView == null) {
                break missingId;
            }

            id = R.id.readerTitle;
            TextView readerTitle = ViewBindings.findChildViewById(rootView, id);
            if (readerTitle == null) {
                break missingId;
            }

            id = R.id.serialNumberText;
            TextView serialNumberText = ViewBindings.findChildViewById(rootView, id);
            if (serialNumberText == null) {
                break missingId;
            }

            id = R.id.spinnerReaderSensitivity;
            // The one Spinner lookup. A view of any other class under this ID fails at this
            // assignment, before the remaining IDs are checked.
            Spinner spinnerReaderSensitivity = ViewBindings.findChildViewById(rootView, id);
            if (spinnerReaderSensitivity == null) {
                break missingId;
            }

            id = R.id.spinnerReaderSensitivityLayout;
            LinearLayout spinnerReaderSensitivityLayout = ViewBindings.findChildViewById(rootView, id);
            if (spinnerReaderSensitivityLayout == null) {
                break missingId;
            }

            id = R.id.sshEnabledText;
            TextView sshEnabledText = ViewBindings.findChildViewById(rootView, id);
            if (sshEnabledText == null) {
                break missingId;
            }

            id = R.id.switchBlockConstructionModeEnabled;
            SwitchCompat switchBlockConstructionModeEnabled = ViewBindings.findChildViewById(rootView, id);
            if (switchBlockConstructionModeEnabled == null) {
                break missingId;
            }

            id = R.id.textBootloaderEthernet;
            TextView textBootloaderEthernet = ViewBindings.findChildViewById(rootView, id);
            if (textBootloaderEthernet == null) {
                break missingId;
            }

            id = R.id.textChasisSerialNumber;
            TextView textChasisSerialNumber = ViewBindings.findChildViewById(rootView, id);
            if (textChasisSerialNumber == null) {
                break missingId;
            }

            id = R.id.textChassisDaysInUse;
            TextView textChassisDaysInUse = ViewBindings.findChildViewById(rootView, id);
            if (textChassisDaysInUse == null) {
                break missingId;
            }

            id = R.id.textChassisManufactureDate;
            TextView textChassisManufactureDate = ViewBindings.findChildViewById(rootView, id);
            if (textChassisManufactureDate == null) {
                break missingId;
            }

            id = R.id.textChassisVersionNumber;
            TextView textChassisVersionNumber = ViewBindings.findChildViewById(rootView, id);
            if (textChassisVersionNumber == null) {
                break missingId;
            }

            id = R.id.textFirmwareBluetooth;
            TextView textFirmwareBluetooth = ViewBindings.findChildViewById(rootView, id);
            if (textFirmwareBluetooth == null) {
                break missingId;
            }

            id = R.id.textFirmwareBootloaderCredentialReader;
            TextView textFirmwareBootloaderCredentialReader = ViewBindings.findChildViewById(rootView, id);
            if (textFirmwareBootloaderCredentialReader == null) {
                break missingId;
            }

            id = R.id.textFirmwareBootloaderMain;
            TextView textFirmwareBootloaderMain = ViewBindings.findChildViewById(rootView, id);
            if (textFirmwareBootloaderMain == null) {
                break missingId;
            }

            id = R.id.textFirmwareBootloaderReader;
            TextView textFirmwareBootloaderReader = ViewBindings.findChildViewById(rootView, id);
            if (textFirmwareBootloaderReader == null) {
                break missingId;
            }

            id = R.id.textFirmwareCredentialReader;
            TextView textFirmwareCredentialReader = ViewBindings.findChildViewById(rootView, id);
            if (textFirmwareCredentialReader == null) {
                break missingId;
            }

            id = R.id.textFirmwareEthernet;
            TextView textFirmwareEthernet = ViewBindings.findChildViewById(rootView, id);
            if (textFirmwareEthernet == null) {
                break missingId;
            }

            id = R.id.textFirmwareEthernetMac;
            TextView textFirmwareEthernetMac = ViewBindings.findChildViewById(rootView, id);
            if (textFirmwareEthernetMac == null) {
                break missingId;
            }

            id = R.id.textFirmwareMain;
            TextView textFirmwareMain = ViewBindings.findChildViewById(rootView, id);
            if (textFirmwareMain == null) {
                break missingId;
            }

            id = R.id.textFirmwareReaderMain;
            TextView textFirmwareReaderMain = ViewBindings.findChildViewById(rootView, id);
            if (textFirmwareReaderMain == null) {
                break missingId;
            }

            id = R.id.textFirmwareWifi;
            TextView textFirmwareWifi = ViewBindings.findChildViewById(rootView, id);
            if (textFirmwareWifi == null) {
                break missingId;
            }

            id = R.id.textFirmwareWifiMac;
            TextView textFirmwareWifiMac = ViewBindings.findChildViewById(rootView, id);
            if (textFirmwareWifiMac == null) {
                break missingId;
            }

            id = R.id.textGatewayUpTime;
            TextView textGatewayUpTime = ViewBindings.findChildViewById(rootView, id);
            if (textGatewayUpTime == null) {
                break missingId;
            }

            id = R.id.textHardwareDaysInUse;
            TextView textHardwareDaysInUse = ViewBindings.findChildViewById(rootView, id);
            if (textHardwareDaysInUse == null) {
                break missingId;
            }

            id = R.id.textHardwareManufactureDate;
            TextView textHardwareManufactureDate = ViewBindings.findChildViewById(rootView, id);
            if (textHardwareManufactureDate == null) {
                break missingId;
            }

            id = R.id.textHardwareReaderDaysInUse;
            TextView textHardwareReaderDaysInUse = ViewBindings.findChildViewById(rootView, id);
            if (textHardwareReaderDaysInUse == null) {
                break missingId;
            }

            id = R.id.textHardwareReaderManufactureDate;
            TextView textHardwareReaderManufactureDate = ViewBindings.findChildViewById(rootView, id);
            if (textHardwareReaderManufactureDate == null) {
                break missingId;
            }

            id = R.id.textHardwareReaderSerialNumber;
            TextView textHardwareReaderSerialNumber = ViewBindings.findChildViewById(rootView, id);
            if (textHardwareReaderSerialNumber == null) {
                break missingId;
            }

            id = R.id.textHardwareReaderVersionNumber;
            TextView textHardwareReaderVersionNumber = ViewBindings.findChildViewById(rootView, id);
            if (textHardwareReaderVersionNumber == null) {
                break missingId;
            }

            id = R.id.textHardwareSerialNumber;
            TextView textHardwareSerialNumber = ViewBindings.findChildViewById(rootView, id);
            if (textHardwareSerialNumber == null) {
                break missingId;
            }

            id = R.id.textHardwareVersionNumber;
            TextView textHardwareVersionNumber = ViewBindings.findChildViewById(rootView, id);
            if (textHardwareVersionNumber == null) {
                break missingId;
            }

            id = R.id.textLockDateTime;
            TextView textLockDateTime = ViewBindings.findChildViewById(rootView, id);
            if (textLockDateTime == null) {
                break missingId;
            }

            id = R.id.textLockPower;
            TextView textLockPower = ViewBindings.findChildViewById(rootView, id);
            if (textLockPower == null) {
                break missingId;
            }

            id = R.id.textLockType;
            TextView textLockType = ViewBindings.findChildViewById(rootView, id);
            if (textLockType == null) {
                break missingId;
            }

            id = R.id.textReaderFW;
            TextView textReaderFW = ViewBindings.findChildViewById(rootView, id);
            if (textReaderFW == null) {
                break missingId;
            }

            id = R.id.textReaderInfoDaysInUse;
            TextView textReaderInfoDaysInUse = ViewBindings.findChildViewById(rootView, id);
            if (textReaderInfoDaysInUse == null) {
                break missingId;
            }

            id = R.id.textReaderInfoFwVer;
            TextView textReaderInfoFwVer = ViewBindings.findChildViewById(rootView, id);
            if (textReaderInfoFwVer == null) {
                break missingId;
            }

            id = R.id.textReaderInfoMfgDate;
            TextView textReaderInfoMfgDate = ViewBindings.findChildViewById(rootView, id);
            if (textReaderInfoMfgDate == null) {
                break missingId;
            }

            id = R.id.textReaderInfoSnNo;
            TextView textReaderInfoSnNo = ViewBindings.findChildViewById(rootView, id);
            if (textReaderInfoSnNo == null) {
                break missingId;
            }

            id = R.id.textReaderInfoVerNo;
            TextView textReaderInfoVerNo = ViewBindings.findChildViewById(rootView, id);
            if (textReaderInfoVerNo == null) {
                break missingId;
            }

            // If an ID occurs more than once in the tree, the first match found by walking the
            // root's children in order is the one kept, here as for every lookup.
            id = R.id.textView2;
            TextView textView2 = ViewBindings.findChildViewById(rootView, id);
            if (textView2 == null) {
                break missingId;
            }

            id = R.id.textWarrantyActivationDate;
            TextView textWarrantyActivationDate = ViewBindings.findChildViewById(rootView, id);
            if (textWarrantyActivationDate == null) {
                break missingId;
            }

            // The last required lookup. Once it succeeds, control falls past the end of the checks
            // to the constructor call.
            id = R.id.versionNumberText;
            TextView versionNumberText = ViewBindings.findChildViewById(rootView, id);
            if (versionNumberText == null) {
                break missingId;
            }

            // Reached only when no break ran, so every argument is non-null. The cast of rootView
            // happens only here, after all lookups, so a root that holds every ID but is not a
            // ScrollView fails with ClassCastException instead of the missing-view message.
            return new LockAdvancedFragmentBinding((ScrollView) rootView, blockConstructionModeLayout, connectionTypeText, daysInUseText, defGatewayIpAddrText, dst, dstEnd, dstStart, fixedIpAddrText, lockAdvancedRsiContainer, lockAdvancedRsiLayout, lockCredReaderContainer, lockCredentialTypeLayout, manufacturedDateText, netmaskText, readerSettingsTextView, readerTitle, serialNumberText, spinnerReaderSensitivity, spinnerReaderSensitivityLayout, sshEnabledText, switchBlockConstructionModeEnabled, textBootloaderEthernet, textChasisSerialNumber, textChassisDaysInUse, textChassisManufactureDate, textChassisVersionNumber, textFirmwareBluetooth, textFirmwareBootloaderCredentialReader, textFirmwareBootloaderMain, textFirmwareBootloaderReader, textFirmwareCredentialReader, textFirmwareEthernet, textFirmwareEthernetMac, textFirmwareMain, textFirmwareReaderMain, textFirmwareWifi, textFirmwareWifiMac, textGatewayUpTime, textHardwareDaysInUse, textHardwareManufactureDate, textHardwareReaderDaysInUse, textHardwareReaderManufactureDate, textHardwareReaderSerialNumber, textHardwareReaderVersionNumber, textHardwareSerialNumber, textHardwareVersionNumber, textLockDateTime, textLockPower, textLockType, textReaderFW, textReaderInfoDaysInUse, textReaderInfoFwVer, textReaderInfoMfgDate, textReaderInfoSnNo, textReaderInfoVerNo, textView2, textWarrantyActivationDate, versionNumberText);
        }
        // Runs only after a break. getResourceName turns the numeric id into its full name in the
        // form package:type/entry, for example com.telmetia.stingray:id/dstEnd.
        String missingId = rootView.getResources().getResourceName(id);
        // A layout change that drops or renames a required ID fails here, at bind time, with a
        // message such as "Missing required view with ID: com.telmetia.stingray:id/dstEnd", rather
        // than at the first use of a field.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
