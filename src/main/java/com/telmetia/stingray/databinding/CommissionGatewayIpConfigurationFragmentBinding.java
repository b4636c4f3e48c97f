/*
 * Holds typed references to the views of the commission_gateway_ip_configuration_fragment layout:
 * five AppCompatEditText fields, each with its own TextInputLayout, plus a SwitchCompat, an
 * AppCompatSpinner, two text views and a guideline under a CoordinatorLayout root. Inflating goes
 * through one overload that builds the tree and passes it to bind. bind checks all fifteen
 * children in turn and only then calls the constructor, so every field of a returned instance is
 * set. The views are exposed as public final fields for the owning screen to read and wire up.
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

public final class CommissionGatewayIpConfigurationFragmentBinding implements ViewBinding {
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
   * Plain field assignment with no checks; callers that use bind rather than this constructor get
   * the non-null fields the annotations promise.
   */
  public CommissionGatewayIpConfigurationFragmentBinding(@NonNull CoordinatorLayout rootView,
      @NonNull AppCompatEditText altDnsAddrEditText, @NonNull TextInputLayout altDnsAddrLayout,
      @NonNull Guideline bottomHorizontalGuide, @NonNull AppCompatEditText defGatewayIpAddrEditText,
      @NonNull TextInputLayout defGatewayIpAddrLayout, @NonNull AppCompatEditText fixedIpAddrEditText,
      @NonNull TextInputLayout fixedIpAddrLayout, @NonNull SwitchCompat ipBehindFirewallSwitch,
      @NonNull AppCompatTextView ipConfigTitle, @NonNull AppCompatEditText ipDnsAddrEditText,
      @NonNull TextInputLayout ipDnsAddrLayout, @NonNull AppCompatTextView ipSettingsLabel,
      @NonNull AppCompatSpinner ipSettingsSpinner, @NonNull AppCompatEditText netmaskEditText,
      @NonNull TextInputLayout netmaskLayout) {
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

  @NonNull
  public static CommissionGatewayIpConfigurationFragmentBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching. This gives a detached tree whose root the
    // caller places later, e.g. by returning it from a fragment's view creation.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CommissionGatewayIpConfigurationFragmentBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so the inflater returns the layout's own root. Passing
    // true would make it return the parent, and bind would look up children from the wrong view.
    // The parent still supplies layout params, and attaching is done separately below.
    View root = inflater.inflate(R.layout.commission_gateway_ip_configuration_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CommissionGatewayIpConfigurationFragmentBinding bind(@NonNull View rootView) {
    // Each lookup records its ID first so a missing child view can be reported by name.
    int id;
    // The block ends only in the return or in a break; a break lands after the block, where id
    // holds whichever lookup failed first. With fifteen lookups in written order, a layout missing
    // both altDnsAddrLayout and netmaskLayout reports altDnsAddrLayout.
    missingId: {
      id = R.id.altDnsAddrEditText;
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
      // findChildViewById is generic in its return type, so the SwitchCompat type here is taken
      // from the variable. A view with this ID but of another class throws ClassCastException
      // rather than being reported as missing.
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

      // Reached only once all fifteen lookups succeed. The root is cast to CoordinatorLayout,
      // which throws ClassCastException if the layout's root element is of another type.
      return new CommissionGatewayIpConfigurationFragmentBinding((CoordinatorLayout) rootView,
          altDnsAddrEditText, altDnsAddrLayout, bottomHorizontalGuide, defGatewayIpAddrEditText,
          defGatewayIpAddrLayout, fixedIpAddrEditText, fixedIpAddrLayout, ipBehindFirewallSwitch,
          ipConfigTitle, ipDnsAddrEditText, ipDnsAddrLayout, ipSettingsLabel, ipSettingsSpinner,
          netmaskEditText, netmaskLayout);
    }
    // Converts the saved numeric ID into its resource name, e.g. one ending in
    // id/ipSettingsSpinner, so the error says which view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    // Failing here, at bind time, exposes a layout that lacks a required view at once, instead of
    // leaving a null field to fail on first use.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
