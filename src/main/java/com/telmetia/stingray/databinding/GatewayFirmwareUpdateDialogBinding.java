/*
 * Binds the gateway firmware update dialog layout: a LinearLayout root holding two buttons, a
 * CardView, an ExpandableListView and an included header. bind finds the five children by ID in a
 * fixed order and breaks out of the missingId block at the first null, so the thrown message names
 * that view. The header is an included layout, so it is exposed as a
 * GweFwSelectionListViewHeaderBinding rather than as a bare View.
 */
package com.telmetia.stingray.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telmetia.stingray.R;

public final class GatewayFirmwareUpdateDialogBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final Button cancelButton;

  @NonNull
  public final CardView cardView;

  @NonNull
  public final ExpandableListView expandableListFirmwares;

  /**
   * Binding for the included header; its inner views are reached through this object.
   */
  @NonNull
  public final GweFwSelectionListViewHeaderBinding headerText;

  @NonNull
  public final Button okButton;

  public GatewayFirmwareUpdateDialogBinding(@NonNull LinearLayout rootView,
      @NonNull Button cancelButton, @NonNull CardView cardView,
      @NonNull ExpandableListView expandableListFirmwares,
      @NonNull GweFwSelectionListViewHeaderBinding headerText, @NonNull Button okButton) {
    this.rootView = rootView;
    this.cancelButton = cancelButton;
    this.cardView = cardView;
    this.expandableListFirmwares = expandableListFirmwares;
    this.headerText = headerText;
    this.okButton = okButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GatewayFirmwareUpdateDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GatewayFirmwareUpdateDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.gateway_firmware_update_dialog, parent, false);
    // A true flag with a null parent throws here; the inflater itself never attaches the view.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GatewayFirmwareUpdateDialogBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The lookup order decides which ID is reported when several are missing: if card_view and
      // ok_button are both absent, the message names card_view.
      id = R.id.cancel_button;
      Button cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.card_view;
      CardView cardView = ViewBindings.findChildViewById(rootView, id);
      if (cardView == null) {
        break missingId;
      }

      id = R.id.expandableListFirmwares;
      ExpandableListView expandableListFirmwares = ViewBindings.findChildViewById(rootView, id);
      if (expandableListFirmwares == null) {
        break missingId;
      }

      id = R.id.headerText;
      View headerText = ViewBindings.findChildViewById(rootView, id);
      if (headerText == null) {
        break missingId;
      }
      // The include's root is handed to the header binding only after its own null check has
      // passed.
      GweFwSelectionListViewHeaderBinding binding_headerText = GweFwSelectionListViewHeaderBinding.bind(headerText);

      id = R.id.ok_button;
      Button okButton = ViewBindings.findChildViewById(rootView, id);
      if (okButton == null) {
        break missingId;
      }

      // The root must be a LinearLayout; any other type throws ClassCastException, not the
      // missing-ID error.
      return new GatewayFirmwareUpdateDialogBinding((LinearLayout) rootView, cancelButton, cardView,
          expandableListFirmwares, binding_headerText, okButton);
    }
    // Reached only through a break; getResourceName gives the package:type/name string for the
    // missing ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
