/*
 * Holds typed references to the views of the fragment_device_ip_configuration layout: a ScrollView
 * root with radio buttons, text-input wrappers and their edit fields, a checkbox, text views,
 * linear layouts and a SegmentedGroup. Both inflate methods build the view tree from the layout
 * resource and pass its root to bind. bind looks up each child by ID in a fixed order and stops at
 * the first one it cannot find. Only when every lookup succeeds does it call the constructor, so a
 * binding returned by bind never has a null view field. All fields are final, so each instance
 * refers to exactly one view tree, whose root getRoot returns.
 */
package com.telmetia.stingray.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telmetia.stingray.R;
import com.telmetia.stingray.common.utility.SegmentedGroup;
import com.google.android.material.textfield.TextInputLayout;

/**
 * Implements ViewBinding so generic code can reach the root through getRoot. Each public field is
 * one view of the tree, and bind finds it through the R.id entry of the same name.
 */
public final class FragmentDeviceIpConfigurationBinding implements ViewBinding {
  /**
   * The top of the inflated tree. bind casts the view it is given to ScrollView, so a layout whose
   * root is another type fails with a ClassCastException rather than the missing-ID error.
   */
  @NonNull
  public final ScrollView rootView;

  /**
   * One of three RadioButton fields, with staticIPDevice and zeroConfigDevice. This class adds no
   * listeners or grouping between them.
   */
  @NonNull
  public final RadioButton DHCPDevice;

  /**
   * Wrapper and edit field are stored as separate fields. bind does not check that one contains
   * the other, only that both IDs exist somewhere below the root.
   */
  @NonNull
  public final TextInputLayout altDnsAddrDeviceLayout;

  @NonNull
  public final AppCompatEditText altDnsAddrEditText;

  @NonNull
  public final TextInputLayout assignedIpAddrDeviceLayout;

  @NonNull
  public final AppCompatEditText assignedIpAddrEditText;

  @NonNull
  public final AppCompatEditText caServerUrlDeviceEditText;

  @NonNull
  public final TextInputLayout caServerUrlLayout;

  @NonNull
  public final TextInputLayout defGatewayIpAddrDeviceLayout;

  @NonNull
  public final AppCompatEditText defGatewayIpAddrEditText;

  @NonNull
  public final LinearLayoutCompat dhcpDeviceLayout;

  @NonNull
  public final TextInputLayout ethDefGatewayIpAddrDeviceLayout;

  @NonNull
  public final AppCompatEditText ethDefGatewayIpAddrEditText;

  @NonNull
  public final TextInputLayout ethNetmaskDeviceLayout;

  @NonNull
  public final AppCompatEditText ethNetmaskEditText;

  @NonNull
  public final AppCompatTextView fdrNote;

  @NonNull
  public final TextInputLayout fixedIpAddrDeviceLayout;

  @NonNull
  public final AppCompatEditText fixedIpAddrEditText;

  @NonNull
  public final AppCompatTextView hostProtocol;

  @NonNull
  public final AppCompatCheckBox ipBehindFirewallCheckBox;

  @NonNull
  public final LinearLayoutCompat ipBehindFirewallLayout;

  @NonNull
  public final TextInputLayout ipDnsAddrDeviceLayout;

  @NonNull
  public final AppCompatEditText ipDnsAddrEditText;

  /**
   * SegmentedGroup is a project class. bind only requires that the view under this ID can be
   * assigned to that type.
   */
  @NonNull
  public final SegmentedGroup ipModeSegmentedControl;

  @NonNull
  public final AppCompatEditText keepAliveDeviceEditText;

  @NonNull
  public final TextInputLayout keepAliveLayout;

  @NonNull
  public final TextInputLayout netmaskDeviceLayout;

  @NonNull
  public final AppCompatEditText netmaskEditText;

  @NonNull
  public final AppCompatEditText serverUrlDeviceEditText;

  @NonNull
  public final TextInputLayout serverUrlLayout;

  @NonNull
  public final RadioButton staticIPDevice;

  @NonNull
  public final LinearLayoutCompat staticIpDeviceLayout;

  @NonNull
  public final RadioButton zeroConfigDevice;

  public FragmentDeviceIpConfigurationBinding(@NonNull ScrollView rootView,
      @NonNull RadioButton DHCPDevice, @NonNull TextInputLayout altDnsAddrDeviceLayout,
      @NonNull AppCompatEditText altDnsAddrEditText,
      @NonNull TextInputLayout assignedIpAddrDeviceLayout,
      @NonNull AppCompatEditText assignedIpAddrEditText,
      @NonNull AppCompatEditText caServerUrlDeviceEditText,
      @NonNull TextInputLayout caServerUrlLayout,
      @NonNull TextInputLayout defGatewayIpAddrDeviceLayout,
      @NonNull AppCompatEditText defGatewayIpAddrEditText,
      @NonNull LinearLayoutCompat dhcpDeviceLayout,
      @NonNull TextInputLayout ethDefGatewayIpAddrDeviceLayout,
      @NonNull AppCompatEditText ethDefGatewayIpAddrEditText,
      @NonNull TextInputLayout ethNetmaskDeviceLayout, @NonNull AppCompatEditText ethNetmaskEditText,
      @NonNull AppCompatTextView fdrNote, @NonNull TextInputLayout fixedIpAddrDeviceLayout,
      @NonNull AppCompatEditText fixedIpAddrEditText, @NonNull AppCompatTextView hostProtocol,
      @NonNull AppCompatCheckBox ipBehindFirewallCheckBox,
      @NonNull LinearLayoutCompat ipBehindFirewallLayout,
      @NonNull TextInputLayout ipDnsAddrDeviceLayout, @NonNull AppCompatEditText ipDnsAddrEditText,
      @NonNull SegmentedGroup ipModeSegmentedControl,
      @NonNull AppCompatEditText keepAliveDeviceEditText,
      @NonNull TextInputLayout keepAliveLayout,
      @NonNull TextInputLayout netmaskDeviceLayout, @NonNull AppCompatEditText netmaskEditText,
      @NonNull AppCompatEditText serverUrlDeviceEditText,
      @NonNull TextInputLayout serverUrlLayout, @NonNull RadioButton staticIPDevice,
      @NonNull LinearLayoutCompat staticIpDeviceLayout, @NonNull RadioButton zeroConfigDevice) {
    this.rootView = rootView;
    this.DHCPDevice = DHCPDevice;
    this.altDnsAddrDeviceLayout = altDnsAddrDeviceLayout;
    this.altDnsAddrEditText = altDnsAddrEditText;
    this.assignedIpAddrDeviceLayout = assignedIpAddrDeviceLayout;
    this.assignedIpAddrEditText = assignedIpAddrEditText;
    this.caServerUrlDeviceEditText = caServerUrlDeviceEditText;
    this.caServerUrlLayout = caServerUrlLayout;
    this.defGatewayIpAddrDeviceLayout = defGatewayIpAddrDeviceLayout;
    this.defGatewayIpAddrEditText = defGatewayIpAddrEditText;
    this.dhcpDeviceLayout = dhcpDeviceLayout;
    this.ethDefGatewayIpAddrDeviceLayout = ethDefGatewayIpAddrDeviceLayout;
    this.ethDefGatewayIpAddrEditText = ethDefGatewayIpAddrEditText;
    this.ethNetmaskDeviceLayout = ethNetmaskDeviceLayout;
    this.ethNetmaskEditText = ethNetmaskEditText;
    this.fdrNote = fdrNote;
    this.fixedIpAddrDeviceLayout = fixedIpAddrDeviceLayout;
    this.fixedIpAddrEditText = fixedIpAddrEditText;
    this.hostProtocol = hostProtocol;
    this.ipBehindFirewallCheckBox = ipBehindFirewallCheckBox;
    this.ipBehindFirewallLayout = ipBehindFirewallLayout;
    this.ipDnsAddrDeviceLayout = ipDnsAddrDeviceLayout;
    this.ipDnsAddrEditText = ipDnsAddrEditText;
    this.ipModeSegmentedControl = ipModeSegmentedControl;
    this.keepAliveDeviceEditText = keepAliveDeviceEditText;
    this.keepAliveLayout = keepAliveLayout;
    this.netmaskDeviceLayout = netmaskDeviceLayout;
    this.netmaskEditText = netmaskEditText;
    this.serverUrlDeviceEditText = serverUrlDeviceEditText;
    this.serverUrlLayout = serverUrlLayout;
    this.staticIPDevice = staticIPDevice;
    this.staticIpDeviceLayout = staticIpDeviceLayout;
    this.zeroConfigDevice = zeroConfigDevice;
  }

  /**
   * Returns the same ScrollView on every call. The covariant return type narrows ViewBinding's
   * View, so callers need no cast.
   */
  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root's layout parameters from the XML are not resolved against
   * any container. Callers attach the returned root themselves.
   */
  @NonNull
  public static FragmentDeviceIpConfigurationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDeviceIpConfigurationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed but attach is always false. The parent is used only to build the root's
    // layout parameters, and any attaching is done below, after inflation finishes.
    View root = inflater.inflate(R.layout.fragment_device_ip_configuration, parent, false);
    // When attachToParent is true, parent must be non-null, or addView throws a
    // NullPointerException. When it is false, parent may be null.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs on the root whether or not it was attached, so the lookups do not depend on the
    // parent.
    return bind(root);
  }

  /**
   * Checks 32 child views one after another and either returns a complete binding or throws. No
   * half-filled binding ever escapes.
   */
  @NonNull
  public static FragmentDeviceIpConfigurationBinding bind(@NonNull View rootView) {
    // Written before each lookup, so that when control jumps out of the block it still holds the
    // ID of the view that was missing.
    int id;
    // A labeled block used as a forward jump. Each break leaves it at the first null, skipping the
    // remaining lookups and the constructor, and lands on the error path below. Only the return
    // inside the block leaves the method normally.
    missingId: {
      id = R.id.DHCPDevice;
      // findChildViewById searches below rootView, not rootView itself. The local variable fixes
      // the result's type, so a view of another class under this ID throws a ClassCastException
      // here instead of yielding null.
      RadioButton DHCPDevice = ViewBindings.findChildViewById(rootView, id);
      if (DHCPDevice == null) {
        break missingId;
      }

      id = R.id.altDnsAddrDeviceLayout;
      TextInputLayout altDnsAddrDeviceLayout = ViewBindings.findChildViewById(rootView, id);
      if (altDnsAddrDeviceLayout == null) {
        break missingId;
      }

      id = R.id.altDnsAddrEditText;
      AppCompatEditText altDnsAddrEditText = ViewBindings.findChildViewById(rootView, id);
      if (altDnsAddrEditText == null) {
        break missingId;
      }

      id = R.id.assignedIpAddrDeviceLayout;
      TextInputLayout assignedIpAddrDeviceLayout = ViewBindings.findChildViewById(rootView, id);
      if (assignedIpAddrDeviceLayout == null) {
        break missingId;
      }

      id = R.id.assignedIpAddrEditText;
      AppCompatEditText assignedIpAddrEditText = ViewBindings.findChildViewById(rootView, id);
      if (assignedIpAddrEditText == null) {
        break missingId;
      }

      id = R.id.caServerUrlDeviceEditText;
      AppCompatEditText caServerUrlDeviceEditText = ViewBindings.findChildViewById(rootView, id);
      if (caServerUrlDeviceEditText == null) {
        break missingId;
      }

      id = R.id.caServerUrlLayout;
      TextInputLayout caServerUrlLayout = ViewBindings.findChildViewById(rootView, id);
      if (caServerUrlLayout == null) {
        break missingId;
      }

      id = R.id.defGatewayIpAddrDeviceLayout;
      TextInputLayout defGatewayIpAddrDeviceLayout = ViewBindings.findChildViewById(rootView, id);
      if (defGatewayIpAddrDeviceLayout == null) {
        break missingId;
      }

      id = R.id.defGatewayIpAddrEditText;
      AppCompatEditText defGatewayIpAddrEditText = ViewBindings.findChildViewById(rootView, id);
      if (defGatewayIpAddrEditText == null) {
        break missingId;
      }

      id = R.id.dhcpDeviceLayout;
      LinearLayoutCompat dhcpDeviceLayout = ViewBindings.findChildViewById(rootView, id);
      if (dhcpDeviceLayout == null) {
        break missingId;
      }

      id = R.id.ethDefGatewayIpAddrDeviceLayout;
      TextInputLayout ethDefGatewayIpAddrDeviceLayout = ViewBindings.findChildViewById(rootView, id);
      if (ethDefGatewayIpAddrDeviceLayout == null) {
        break missingId;
      }

      id = R.id.ethDefGatewayIpAddrEditText;
      AppCompatEditText ethDefGatewayIpAddrEditText = ViewBindings.findChildViewById(rootView, id);
      if (ethDefGatewayIpAddrEditText == null) {
        break missingId;
      }

      id = R.id.ethNetmaskDeviceLayout;
      TextInputLayout ethNetmaskDeviceLayout = ViewBindings.findChildViewById(rootView, id);
      if (ethNetmaskDeviceLayout == null) {
        break missingId;
      }

      id = R.id.ethNetmaskEditText;
      AppCompatEditText ethNetmaskEditText = ViewBindings.findChildViewById(rootView, id);
      if (ethNetmaskEditText == null) {
        break missingId;
      }

      // Plain text views are required just as the inputs are. A layout lacking fdrNote fails here
      // even if every input view exists.
      id = R.id.fdrNote;
      AppCompatTextView fdrNote = ViewBindings.findChildViewById(rootView, id);
      if (fdrNote == null) {
        break missingId;
      }

      id = R.id.fixedIpAddrDeviceLayout;
      TextInputLayout fixedIpAddrDeviceLayout = ViewBindings.findChildViewById(rootView, id);
      if (fixedIpAddrDeviceLayout == null) {
        break missingId;
      }

      id = R.id.fixedIpAddrEditText;
      AppCompatEditText fixedIpAddrEditText = ViewBindings.findChildViewById(rootView, id);
      if (fixedIpAddrEditText == null) {
        break missingId;
      }

      id = R.id.hostProtocol;
      AppCompatTextView hostProtocol = ViewBindings.findChildViewById(rootView, id);
      if (hostProtocol == null) {
        break missingId;
      }

      id = R.id.ipBehindFirewallCheckBox;
      AppCompatCheckBox ipBehindFirewallCheckBox = ViewBindings.findChildViewById(rootView, id);
      if (ipBehindFirewallCheckBox == null) {
        break missingId;
      }

      id = R.id.ipBehindFirewallLayout;
      LinearLayoutCompat ipBehindFirewallLayout = ViewBindings.findChildViewById(rootView, id);
      if (ipBehindFirewallLayout == null) {
        break missingId;
      }

      id = R.id.ipDnsAddrDeviceLayout;
      TextInputLayout ipDnsAddrDeviceLayout = ViewBindings.findChildViewById(rootView, id);
      if (ipDnsAddrDeviceLayout == null) {
        break missingId;
      }

      id = R.id.ipDnsAddrEditText;
      AppCompatEditText ipDnsAddrEditText = ViewBindings.findChildViewById(rootView, id);
      if (ipDnsAddrEditText == null) {
        break missingId;
      }

      // If the view under this ID is not a SegmentedGroup, the assignment fails with a
      // ClassCastException, not with the missing-view message.
      id = R.id.ipModeSegmentedControl;
      SegmentedGroup ipModeSegmentedControl = ViewBindings.findChildViewById(rootView, id);
      if (ipModeSegmentedControl == null) {
        break missingId;
      }

      id = R.id.keepAliveDeviceEditText;
      AppCompatEditText keepAliveDeviceEditText = ViewBindings.findChildViewById(rootView, id);
      if (keepAliveDeviceEditText == null) {
        break missingId;
      }

      id = R.id.keepAliveLayout;
      TextInputLayout keepAliveLayout = ViewBindings.findChildViewById(rootView, id);
      if (keepAliveLayout == null) {
        break missingId;
      }

      id = R.id.netmaskDeviceLayout;
      TextInputLayout netmaskDeviceLayout = ViewBindings.findChildViewById(rootView, id);
      if (netmaskDeviceLayout == null) {
        break missingId;
      }

      id = R.id.netmaskEditText;
      AppCompatEditText netmaskEditText = ViewBindings.findChildViewById(rootView, id);
      if (netmaskEditText == null) {
        break missingId;
      }

      id = R.id.serverUrlDeviceEditText;
      AppCompatEditText serverUrlDeviceEditText = ViewBindings.findChildViewById(rootView, id);
      if (serverUrlDeviceEditText == null) {
        break missingId;
      }

      id = R.id.serverUrlLayout;
      TextInputLayout serverUrlLayout = ViewBindings.findChildViewById(rootView, id);
      if (serverUrlLayout == null) {
        break missingId;
      }

      id = R.id.staticIPDevice;
      RadioButton staticIPDevice = ViewBindings.findChildViewById(rootView, id);
      if (staticIPDevice == null) {
        break missingId;
      }

      id = R.id.staticIpDeviceLayout;
      LinearLayoutCompat staticIpDeviceLayout = ViewBindings.findChildViewById(rootView, id);
      if (staticIpDeviceLayout == null) {
        break missingId;
      }

      // This is the last lookup. Reaching the return below means all 32 views were found.
      id = R.id.zeroConfigDevice;
      RadioButton zeroConfigDevice = ViewBindings.findChildViewById(rootView, id);
      if (zeroConfigDevice == null) {
        break missingId;
      }

      // The ScrollView cast of the root comes only after every child lookup has passed, so a
      // missing child is reported before a wrong root type.
      return new FragmentDeviceIpConfigurationBinding((ScrollView) rootView, DHCPDevice,
          altDnsAddrDeviceLayout, altDnsAddrEditText, assignedIpAddrDeviceLayout,
          assignedIpAddrEditText, caServerUrlDeviceEditText, caServerUrlLayout,
          defGatewayIpAddrDeviceLayout, defGatewayIpAddrEditText, dhcpDeviceLayout,
          ethDefGatewayIpAddrDeviceLayout, ethDefGatewayIpAddrEditText, ethNetmaskDeviceLayout,
          ethNetmaskEditText, fdrNote, fixedIpAddrDeviceLayout, fixedIpAddrEditText, hostProtocol,
          ipBehindFirewallCheckBox, ipBehindFirewallLayout, ipDnsAddrDeviceLayout,
          ipDnsAddrEditText, ipModeSegmentedControl, keepAliveDeviceEditText, keepAliveLayout,
          netmaskDeviceLayout, netmaskEditText, serverUrlDeviceEditText, serverUrlLayout,
          staticIPDevice, staticIpDeviceLayout, zeroConfigDevice);
    }
    // getResourceName gives the full "package:type/entry" form. For example, a missing fdrNote
    // yields "Missing required view with ID: com.telmetia.stingray:id/fdrNote".
    String missingId = rootView.getResources().getResourceName(id);
    // The error is an unchecked NullPointerException, so callers need no try block. It names only
    // the first missing ID in lookup order. For example, if both fdrNote and hostProtocol were
    // absent, only fdrNote appears in the message.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
