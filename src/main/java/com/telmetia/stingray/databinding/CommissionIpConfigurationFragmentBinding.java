/*
 * Holds typed references to the views of the IP configuration layout: edit texts for the fixed
 * address, netmask, gateway and two DNS addresses, each with its TextInputLayout, plus a switch, a
 * spinner, labels and a guideline. inflate builds the tree from
 * R.layout.commission_ip_configuration_fragment and hands its root to bind. bind resolves the
 * fifteen child views by ID in a fixed order, throws on the first one that is absent, and
 * otherwise passes them with the root to the constructor. No state is shared beyond the final
 * fields, which are set once.
 */
package com.telmetia.stingray.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.Guideline;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telmetia.stingray.R;
import com.google.android.material.textfield.TextInputLayout;

/**
 * Instances made through bind have all sixteen fields non-null; getRoot exposes the root, whose
 * type must be CoordinatorLayout.
 */
public final class CommissionIpConfigurationFragmentBinding implements ViewBinding {
  @NonNull
  public final CoordinatorLayout rootView;

  @NonNull
  public final AppCompatEditText altDnsAddrEditText;

  @NonNull
  public final TextInputLayout altDnsAddrLayout;

  @NonNull
  public final Guideline bottomHorizontalGuide;

  @NonNull
  public final AppCompatEditText defGatewayIpAddrEditText;

  @NonNull
  public final TextInputLayout defGatewayIpAddrLayout;

  @NonNull
  public final AppCompatEditText fixedIpAddrEditText;

  @NonNull
  public final TextInputLayout fixedIpAddrLayout;

  /**
   * Both the switch and the spinner are looked up by ID like the text fields; this class does not
   * attach listeners or items to them.
   */
  @NonNull
  public final SwitchCompat ipBehindFirewallSwitch;

  @NonNull
  public final AppCompatTextView ipConfigTitle;

  @NonNull
  public final AppCompatEditText ipDnsAddrEditText;

  @NonNull
  public final TextInputLayout ipDnsAddrLayout;

  @NonNull
  public final AppCompatTextView ipSettingsLabel;

  @NonNull
  public final AppCompatSpinner ipSettingsSpinner;

  @NonNull
  public final AppCompatEditText netmaskEditText;

  @NonNull
  public final TextInputLayout netmaskLayout;

  /**
   * Assigns the views without checks, so bind's lookups are what guarantee non-null values. Five
   * AppCompatEditText and five TextInputLayout parameters share types, so reordering arguments
   * would compile yet wire, say, the netmask field to the gateway view.
   */
  public CommissionIpConfigurationFragmentBinding(@NonNull CoordinatorLayout rootView,
      @NonNull AppCompatEditText altDnsAddrEditText, @NonNull TextInputLayout altDnsAddrLayout,
      @NonNull Guideline bottomHorizontalGuide,
      @NonNull AppCompatEditText defGatewayIpAddrEditText,
      @NonNull TextInputLayout defGatewayIpAddrLayout,
      @NonNull AppCompatEditText fixedIpAddrEditText, @NonNull TextInputLayout fixedIpAddrLayout,
      @NonNull SwitchCompat ipBehindFirewallSwitch, @NonNull AppCompatTextView ipConfigTitle,
      @NonNull AppCompatEditText ipDnsAddrEditText, @NonNull TextInputLayout ipDnsAddrLayout,
      @NonNull AppCompatTextView ipSettingsLabel, @NonNull AppCompatSpinner ipSettingsSpinner,
      @NonNull AppCompatEditText netmaskEditText, @NonNull TextInputLayout netmaskLayout) {
    this.rootView = rootView;
    this.altDnsAddrEditText = altDnsAddrEditText;
    this.altDnsAddrLayout = altDnsAddrLayout;
    this.bottomHorizontalGuide = bottomHorizontalGuide;
    this.defGatewayIpAddrEditText = defGatewayIpAddrEditText;
    this.defGatewayIpAddrLayout = defGatewayIpAddrLayout;
    this.fixedIpAddrEditText = fixedIpAddrEditText;
    this.fixedIpAddrLayout = fixedIpAddrLayout;
    this.ipBehindFirewallSwitch = ipBehindFirewallSwitch;
    this.ipConfigTitle = ipConfigTitle;
    this.ipDnsAddrEditText = ipDnsAddrEditText;
    this.ipDnsAddrLayout = ipDnsAddrLayout;
    this.ipSettingsLabel = ipSettingsLabel;
    this.ipSettingsSpinner = ipSettingsSpinner;
    this.netmaskEditText = netmaskEditText;
    this.netmaskLayout = netmaskLayout;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * Uses no parent and no attaching, so the caller must add getRoot() to a container.
   */
  @NonNull
  public static CommissionIpConfigurationFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CommissionIpConfigurationFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that inflate returns the layout root that bind expects; when
    // attachToParent is true, the addView below attaches it and parent must then be non-null.
    View root = inflater.inflate(R.layout.commission_ip_configuration_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CommissionIpConfigurationFragmentBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is assigned before each lookup, so breaking out of this block leaves it holding the ID of
    // the first absent view. For example, if netmaskLayout alone is absent, the fourteen earlier
    // lookups succeed and id ends as R.id.netmaskLayout.
    missingId: {
      id = R.id.altDnsAddrEditText;
      // findChildViewById searches among the children of rootView, not rootView itself, and yields
      // null when no match exists.
      AppCompatEditText altDnsAddrEditText = ViewBindings.findChildViewById(rootView, id);
      if (altDnsAddrEditText == null) {
        break missingId;
      }

      id = R.id.altDnsAddrLayout;
      TextInputLayout altDnsAddrLayout = ViewBindings.findChildViewById(rootView, id);
      if (altDnsAddrLayout == null) {
        break missingId;
      }

      id = R.id.bottomHorizontalGuide;
      Guideline bottomHorizontalGuide = ViewBindings.findChildViewById(rootView, id);
      if (bottomHorizontalGuide == null) {
        break missingId;
      }

      id = R.id.defGatewayIpAddrEditText;
      AppCompatEditText defGatewayIpAddrEditText = ViewBindings.findChildViewById(rootView, id);
      if (defGatewayIpAddrEditText == null) {
        break missingId;
      }

      id = R.id.defGatewayIpAddrLayout;
      TextInputLayout defGatewayIpAddrLayout = ViewBindings.findChildViewById(rootView, id);
      if (defGatewayIpAddrLayout == null) {
        break missingId;
      }

      id = R.id.fixedIpAddrEditText;
      AppCompatEditText fixedIpAddrEditText = ViewBindings.findChildViewById(rootView, id);
      if (fixedIpAddrEditText == null) {
        break missingId;
      }

      id = R.id.fixedIpAddrLayout;
      TextInputLayout fixedIpAddrLayout = ViewBindings.findChildViewById(rootView, id);
      if (fixedIpAddrLayout == null) {
        break missingId;
      }

      id = R.id.ipBehindFirewallSwitch;
      SwitchCompat ipBehindFirewallSwitch = ViewBindings.findChildViewById(rootView, id);
      if (ipBehindFirewallSwitch == null) {
        break missingId;
      }

      id = R.id.ipConfigTitle;
      AppCompatTextView ipConfigTitle = ViewBindings.findChildViewById(rootView, id);
      if (ipConfigTitle == null) {
        break missingId;
      }

      id = R.id.ipDnsAddrEditText;
      AppCompatEditText ipDnsAddrEditText = ViewBindings.findChildViewById(rootView, id);
      if (ipDnsAddrEditText == null) {
        break missingId;
      }

      id = R.id.ipDnsAddrLayout;
      TextInputLayout ipDnsAddrLayout = ViewBindings.findChildViewById(rootView, id);
      if (ipDnsAddrLayout == null) {
        break missingId;
      }

      id = R.id.ipSettingsLabel;
      AppCompatTextView ipSettingsLabel = ViewBindings.findChildViewById(rootView, id);
      if (ipSettingsLabel == null) {
        break missingId;
      }

      id = R.id.ipSettingsSpinner;
      AppCompatSpinner ipSettingsSpinner = ViewBindings.findChildViewById(rootView, id);
      if (ipSettingsSpinner == null) {
        break missingId;
      }

      id = R.id.netmaskEditText;
      AppCompatEditText netmaskEditText = ViewBindings.findChildViewById(rootView, id);
      if (netmaskEditText == null) {
        break missingId;
      }

      id = R.id.netmaskLayout;
      TextInputLayout netmaskLayout = ViewBindings.findChildViewById(rootView, id);
      if (netmaskLayout == null) {
        break missingId;
      }

      // Reached only when every lookup found a view. The cast to CoordinatorLayout happens only
      // now, so a root of another type throws ClassCastException instead of the missing-view
      // error.
      return new CommissionIpConfigurationFragmentBinding((CoordinatorLayout) rootView,
          altDnsAddrEditText, altDnsAddrLayout, bottomHorizontalGuide, defGatewayIpAddrEditText,
          defGatewayIpAddrLayout, fixedIpAddrEditText, fixedIpAddrLayout, ipBehindFirewallSwitch,
          ipConfigTitle, ipDnsAddrEditText, ipDnsAddrLayout, ipSettingsLabel, ipSettingsSpinner,
          netmaskEditText, netmaskLayout);
    }
    // getResourceName turns the ID into its full resource name, so the message names the absent
    // view, as in a name ending with :id/netmaskLayout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
