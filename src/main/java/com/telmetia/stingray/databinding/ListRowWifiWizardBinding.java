/*
 * Binds the list_row_wifi_wizard layout, whose root is a LinearLayout, to typed fields for its
 * saved text, Wi-Fi image, list layout and SSID views. inflate creates the views and always passes
 * the root to bind. bind throws a NullPointerException on the first absent child, so every field
 * of a binding it returns is set.
 */
package com.telmetia.stingray.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telmetia.stingray.R;

public final class ListRowWifiWizardBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView savedText;

  @NonNull
  public final ImageView wifiImage;

  @NonNull
  public final RelativeLayout wifiListLayout;

  @NonNull
  public final TextView wifiSsid;

  /**
   * Parameters come in a different order from the fields, with wifiImage first. Because savedText
   * and wifiSsid are both TextViews, swapping those two arguments would compile yet bind the wrong
   * views.
   */
  public ListRowWifiWizardBinding(@NonNull ImageView wifiImage,
      @NonNull LinearLayout rootView, @NonNull RelativeLayout wifiListLayout,
      @NonNull TextView savedText, @NonNull TextView wifiSsid) {
    this.rootView = rootView;
    this.savedText = savedText;
    this.wifiImage = wifiImage;
    this.wifiListLayout = wifiListLayout;
    this.wifiSsid = wifiSsid;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListRowWifiWizardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListRowWifiWizardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is always inflated unattached, and attachToParent only decides whether
    // parent.addView runs afterwards. So parent may be null only when that flag is false.
    View root = inflater.inflate(R.layout.list_row_wifi_wizard, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListRowWifiWizardBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.savedText;
      TextView savedText = ViewBindings.findChildViewById(rootView, id);
      if (savedText == null) {
        break missingId;
      }

      id = R.id.wifiImage;
      ImageView wifiImage = ViewBindings.findChildViewById(rootView, id);
      if (wifiImage == null) {
        break missingId;
      }

      id = R.id.wifiListLayout;
      RelativeLayout wifiListLayout = ViewBindings.findChildViewById(rootView, id);
      if (wifiListLayout == null) {
        break missingId;
      }

      id = R.id.wifiSsid;
      TextView wifiSsid = ViewBindings.findChildViewById(rootView, id);
      if (wifiSsid == null) {
        break missingId;
      }

      // This cast throws ClassCastException if the root passed to bind is not a LinearLayout, even
      // when all four children were found.
      return new ListRowWifiWizardBinding(wifiImage, (LinearLayout) rootView,
          wifiListLayout, savedText, wifiSsid);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
