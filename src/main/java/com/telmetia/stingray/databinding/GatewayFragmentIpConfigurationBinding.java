/*
 * Holds typed references to the views of the gateway_fragment_ip_configuration layout, so callers
 * reach each child without their own id lookups. A caller either goes through an inflate overload,
 * which builds the tree and calls bind, or passes an already inflated root straight to bind. bind
 * resolves all seventeen child ids in a fixed order, casts the root to ScrollView and hands
 * everything to the constructor. The first id it cannot find ends the work with a
 * NullPointerException that names that id. The fields are final and set once, so the binding
 * reflects the tree as it was at bind time.
 */
package com.telmetia.stingray.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telmetia.stingray.R;
import com.telmetia.stingray.common.utility.SegmentedGroup;

public final class GatewayFragmentIpConfigurationBinding implements ViewBinding {
  /**
   * Root of the inflated tree, also returned by getRoot; every other field is a view found by id
   * beneath it.
   */
  @NonNull
  public final ScrollView rootView;

  @NonNull
  public final RadioButton DHCP;

  @NonNull
  public final EditText altDnsAddrEditText;

  @NonNull
  public final EditText caServerUrlEditText;

  @NonNull
  public final EditText defGatewayIpAddrEditText;

  @NonNull
  public final TextView fdrNote;

  /**
   * Typed as AppCompatEditText rather than EditText, so the element carrying this id must be that
   * class or a subclass, because the lookup in bind casts to it on assignment.
   */
  @NonNull
  public final AppCompatEditText fixedIpAddrEditText;

  @NonNull
  public final TextView hostProtocol;

  @NonNull
  public final CheckBox ipBehindFirewallCheckBox;

  @NonNull
  public final LinearLayout ipBehindFirewallLayout;

  @NonNull
  public final EditText ipDnsAddrEditText;

  /**
   * The view with this id must be a SegmentedGroup, or the generic lookup in bind fails with a
   * ClassCastException.
   */
  @NonNull
  public final SegmentedGroup ipModeSegmentedControl;

  @NonNull
  public final EditText keepAliveEditText;

  @NonNull
  public final EditText netmaskEditText;

  @NonNull
  public final EditText serverUrlEditText;

  @NonNull
  public final RadioButton staticIP;

  @NonNull
  public final LinearLayout staticIpLayout;

  @NonNull
  public final RadioButton zeroConfig;

  /**
   * Stores each reference as given and checks none of them; bind is the path that ensures they are
   * non-null and come from one tree, so a direct caller must keep that promise itself.
   */
  public GatewayFragmentIpConfigurationBinding(@NonNull ScrollView rootView,
      @NonNull RadioButton DHCP, @NonNull EditText altDnsAddrEditText,
      @NonNull EditText caServerUrlEditText, @NonNull EditText defGatewayIpAddrEditText,
      @NonNull TextView fdrNote, @NonNull AppCompatEditText fixedIpAddrEditText,
      @NonNull TextView hostProtocol, @NonNull CheckBox ipBehindFirewallCheckBox,
      @NonNull LinearLayout ipBehindFirewallLayout, @NonNull EditText ipDnsAddrEditText,
      @NonNull SegmentedGroup ipModeSegmentedControl, @NonNull EditText keepAliveEditText,
      @NonNull EditText netmaskEditText, @NonNull EditText serverUrlEditText,
      @NonNull RadioButton staticIP, @NonNull LinearLayout staticIpLayout,
      @NonNull RadioButton zeroConfig) {
    this.rootView = rootView;
    this.DHCP = DHCP;
    this.altDnsAddrEditText = altDnsAddrEditText;
    this.caServerUrlEditText = caServerUrlEditText;
    this.defGatewayIpAddrEditText = defGatewayIpAddrEditText;
    this.fdrNote = fdrNote;
    this.fixedIpAddrEditText = fixedIpAddrEditText;
    this.hostProtocol = hostProtocol;
    this.ipBehindFirewallCheckBox = ipBehindFirewallCheckBox;
    this.ipBehindFirewallLayout = ipBehindFirewallLayout;
    this.ipDnsAddrEditText = ipDnsAddrEditText;
    this.ipModeSegmentedControl = ipModeSegmentedControl;
    this.keepAliveEditText = keepAliveEditText;
    this.netmaskEditText = netmaskEditText;
    this.serverUrlEditText = serverUrlEditText;
    this.staticIP = staticIP;
    this.staticIpLayout = staticIpLayout;
    this.zeroConfig = zeroConfig;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static GatewayFragmentIpConfigurationBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent and no attaching, the root's XML layout parameters are not resolved against
    // any container, and the caller must add getRoot to a hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GatewayFragmentIpConfigurationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false even when a parent is given, because with true the inflater would
    // return the parent and bind would search the wrong view; the parent only supplies layout
    // parameters here.
    View root = inflater.inflate(R.layout.gateway_fragment_ip_configuration, parent, false);
    // A true attachToParent needs a non-null parent, since addView is then called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GatewayFragmentIpConfigurationBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing id is reported.
    int id;
    // The labeled block is the single failure exit: a failed check breaks out with id still
    // holding the id that was not found, and success returns from inside, so the code after the
    // block runs only on failure.
    missingId: {
      id = R.id.DHCP;
      // findChildViewById searches the root's descendants, and its generic result is cast to the
      // declared type on assignment, so a view with the right id but the wrong class throws
      // ClassCastException before the null check.
      RadioButton DHCP = ViewBindings.findChildViewById(rootView, id);
      if (DHCP == null) {
        break missingId;
      }

      id = R.id.altDnsAddrEditText;
      EditText altDnsAddrEditText = ViewBindings.findChildViewById(rootView, id);
      if (altDnsAddrEditText == null) {
        break missingId;
      }

      id = R.id.caServerUrlEditText;
      EditText caServerUrlEditText = ViewBindings.findChildViewById(rootView, id);
      if (caServerUrlEditText == null) {
        break missingId;
      }

      id = R.id.defGatewayIpAddrEditText;
      EditText defGatewayIpAddrEditText = ViewBindings.findChildViewById(rootView, id);
      if (defGatewayIpAddrEditText == null) {
        break missingId;
      }

      id = R.id.fdrNote;
      TextView fdrNote = ViewBindings.findChildViewById(rootView, id);
      if (fdrNote == null) {
        break missingId;
      }

      id = R.id.fixedIpAddrEditText;
      AppCompatEditText fixedIpAddrEditText = ViewBindings.findChildViewById(rootView, id);
      if (fixedIpAddrEditText == null) {
        break missingId;
      }

      id = R.id.hostProtocol;
      TextView hostProtocol = ViewBindings.findChildViewById(rootView, id);
      if (hostProtocol == null) {
        break missingId;
      }

      id = R.id.ipBehindFirewallCheckBox;
      CheckBox ipBehindFirewallCheckBox = ViewBindings.findChildViewById(rootView, id);
      if (ipBehindFirewallCheckBox == null) {
        break missingId;
      }

      id = R.id.ipBehindFirewallLayout;
      LinearLayout ipBehindFirewallLayout = ViewBindings.findChildViewById(rootView, id);
      if (ipBehindFirewallLayout == null) {
        break missingId;
      }

      id = R.id.ipDnsAddrEditText;
      EditText ipDnsAddrEditText = ViewBindings.findChildViewById(rootView, id);
      if (ipDnsAddrEditText == null) {
        break missingId;
      }

      id = R.id.ipModeSegmentedControl;
      SegmentedGroup ipModeSegmentedControl = ViewBindings.findChildViewById(rootView, id);
      if (ipModeSegmentedControl == null) {
        break missingId;
      }

      id = R.id.keepAliveEditText;
      EditText keepAliveEditText = ViewBindings.findChildViewById(rootView, id);
      if (keepAliveEditText == null) {
        break missingId;
      }

      id = R.id.netmaskEditText;
      EditText netmaskEditText = ViewBindings.findChildViewById(rootView, id);
      if (netmaskEditText == null) {
        break missingId;
      }

      id = R.id.serverUrlEditText;
      EditText serverUrlEditText = ViewBindings.findChildViewById(rootView, id);
      if (serverUrlEditText == null) {
        break missingId;
      }

      id = R.id.staticIP;
      RadioButton staticIP = ViewBindings.findChildViewById(rootView, id);
      if (staticIP == null) {
        break missingId;
      }

      id = R.id.staticIpLayout;
      LinearLayout staticIpLayout = ViewBindings.findChildViewById(rootView, id);
      if (staticIpLayout == null) {
        break missingId;
      }

      id = R.id.zeroConfig;
      RadioButton zeroConfig = ViewBindings.findChildViewById(rootView, id);
      if (zeroConfig == null) {
        break missingId;
      }

      // The root is cast to ScrollView only after every child is found, so a layout whose top
      // element is another class fails here.
      return new GatewayFragmentIpConfigurationBinding((ScrollView) rootView, DHCP, altDnsAddrEditText,
          caServerUrlEditText, defGatewayIpAddrEditText, fdrNote, fixedIpAddrEditText, hostProtocol,
          ipBehindFirewallCheckBox, ipBehindFirewallLayout, ipDnsAddrEditText,
          ipModeSegmentedControl, keepAliveEditText, netmaskEditText, serverUrlEditText, staticIP,
          staticIpLayout, zeroConfig);
    }
    // getResourceName turns the numeric id into its full name; if altDnsAddrEditText is absent,
    // DHCP passes, the next check breaks, and the message ends in id/altDnsAddrEditText rather
    // than an integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
