/*
 * Wraps the commission_wifi_network_details_fragment layout and exposes fifteen views as typed
 * final fields. They are the root, two guidelines, heading and key-index texts, a key-index row,
 * name and password input layouts with their edit fields, an SSID text, and a save-network row
 * with its switch. Inflation flows through the overloads into bind, which resolves thirteen
 * children by ID in a fixed order, stops at the first absent one and throws with its resource
 * name. The root itself is stored twice, as rootView and as coordinatorLayout.
 */
package com.telmetia.stingray.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.Guideline;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telmetia.stingray.R;
import com.google.android.material.textfield.TextInputLayout;

/**
 * A view binding class for convenience that contains hard references to views with IDs and
 * utility functions like inflate providing a marked improvement over findViewById.
 */
public final class CommissionWifiNetworkDetailsFragmentBinding implements ViewBinding {
  @NonNull
  public final CoordinatorLayout rootView;

  @NonNull
  public final Guideline bottomHorizontalGuide;

  /**
   * Same object as rootView; bind assigns the cast root here rather than a looked-up child.
   */
  @NonNull
  public final CoordinatorLayout coordinatorLayout;

  /**
   * Bound from the ID label_heading, whose name differs from this field's name.
   */
  @NonNull
  public final AppCompatTextView labelHeading;

  @NonNull
  public final AppCompatTextView labelLockWifiKeyIndexCommission;

  @NonNull
  public final RelativeLayout layoutKeyIndexCommission;

  @NonNull
  public final AppCompatTextView lockWifiKeyIndexCommission;

  @NonNull
  public final TextInputLayout nameLayout;

  /**
   * passwordID and userNameID share a type, as do nameLayout and passwordLayout, and the two
   * guidelines. Because the constructor fills them by position, swapped arguments compile without
   * error.
   */
  @NonNull
  public final AppCompatEditText passwordID;

  @NonNull
  public final TextInputLayout passwordLayout;

  @NonNull
  public final LinearLayout rowSaveNetwork;

  @NonNull
  public final AppCompatTextView ssid;

  @NonNull
  public final SwitchCompat switchSaveNetwork;

  @NonNull
  public final Guideline topHorizontalGuide;

  @NonNull
  public final AppCompatEditText userNameID;

  /**
   * Expects all fifteen views in field order, already resolved; bind is the path that checks each
   * one exists before calling this constructor.
   */
  public CommissionWifiNetworkDetailsFragmentBinding(@NonNull CoordinatorLayout rootView,
      @NonNull Guideline bottomHorizontalGuide, @NonNull CoordinatorLayout coordinatorLayout,
      @NonNull AppCompatTextView labelHeading,
      @NonNull AppCompatTextView labelLockWifiKeyIndexCommission,
      @NonNull RelativeLayout layoutKeyIndexCommission,
      @NonNull AppCompatTextView lockWifiKeyIndexCommission,
      @NonNull TextInputLayout nameLayout, @NonNull AppCompatEditText passwordID,
      @NonNull TextInputLayout passwordLayout, @NonNull LinearLayout rowSaveNetwork,
      @NonNull AppCompatTextView ssid, @NonNull SwitchCompat switchSaveNetwork,
      @NonNull Guideline topHorizontalGuide, @NonNull AppCompatEditText userNameID) {
    this.rootView = rootView;
    this.bottomHorizontalGuide = bottomHorizontalGuide;
    this.coordinatorLayout = coordinatorLayout;
    this.labelHeading = labelHeading;
    this.labelLockWifiKeyIndexCommission = labelLockWifiKeyIndexCommission;
    this.layoutKeyIndexCommission = layoutKeyIndexCommission;
    this.lockWifiKeyIndexCommission = lockWifiKeyIndexCommission;
    this.nameLayout = nameLayout;
    this.passwordID = passwordID;
    this.passwordLayout = passwordLayout;
    this.rowSaveNetwork = rowSaveNetwork;
    this.ssid = ssid;
    this.switchSaveNetwork = switchSaveNetwork;
    this.topHorizontalGuide = topHorizontalGuide;
    this.userNameID = userNameID;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CommissionWifiNetworkDetailsFragmentBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Returns a root that is not attached to any parent; the caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CommissionWifiNetworkDetailsFragmentBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used for layout parameters only. Attaching happens only when attachToParent is
    // true, which then requires parent to be non-null.
    View root = inflater.inflate(R.layout.commission_wifi_network_details_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CommissionWifiNetworkDetailsFragmentBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // id is written before every lookup, so a break leaves it naming the missing view. The
      // checks run in field order, with the heading looked up under label_heading.
      id = R.id.bottomHorizontalGuide;
      Guideline bottomHorizontalGuide = ViewBindings.findChildViewById(rootView, id);
      if (bottomHorizontalGuide == null) {
        break missingId;
      }

      // The cast sits after the first lookup. A root that lacks bottomHorizontalGuide therefore
      // reports that ID before any ClassCastException for a root of another type.
      CoordinatorLayout coordinatorLayout = (CoordinatorLayout) rootView;

      id = R.id.label_heading;
      AppCompatTextView labelHeading = ViewBindings.findChildViewById(rootView, id);
      if (labelHeading == null) {
        break missingId;
      }

      // The lookup's result type is inferred from the assignment, so a view with this ID but of
      // another class fails with ClassCastException rather than returning null.
      id = R.id.labelLockWifiKeyIndexCommission;
      AppCompatTextView labelLockWifiKeyIndexCommission =
          ViewBindings.findChildViewById(rootView, id);
      if (labelLockWifiKeyIndexCommission == null) {
        break missingId;
      }

      id = R.id.layoutKeyIndexCommission;
      RelativeLayout layoutKeyIndexCommission = ViewBindings.findChildViewById(rootView, id);
      if (layoutKeyIndexCommission == null) {
        break missingId;
      }

      id = R.id.lockWifiKeyIndexCommission;
      AppCompatTextView lockWifiKeyIndexCommission = ViewBindings.findChildViewById(rootView, id);
      if (lockWifiKeyIndexCommission == null) {
        break missingId;
      }

      id = R.id.nameLayout;
      TextInputLayout nameLayout = ViewBindings.findChildViewById(rootView, id);
      if (nameLayout == null) {
        break missingId;
      }

      id = R.id.passwordID;
      AppCompatEditText passwordID = ViewBindings.findChildViewById(rootView, id);
      if (passwordID == null) {
        break missingId;
      }

      id = R.id.passwordLayout;
      TextInputLayout passwordLayout = ViewBindings.findChildViewById(rootView, id);
      if (passwordLayout == null) {
        break missingId;
      }

      id = R.id.rowSaveNetwork;
      LinearLayout rowSaveNetwork = ViewBindings.findChildViewById(rootView, id);
      if (rowSaveNetwork == null) {
        break missingId;
      }

      id = R.id.ssid;
      AppCompatTextView ssid = ViewBindings.findChildViewById(rootView, id);
      if (ssid == null) {
        break missingId;
      }

      id = R.id.switchSaveNetwork;
      SwitchCompat switchSaveNetwork = ViewBindings.findChildViewById(rootView, id);
      if (switchSaveNetwork == null) {
        break missingId;
      }

      id = R.id.topHorizontalGuide;
      Guideline topHorizontalGuide = ViewBindings.findChildViewById(rootView, id);
      if (topHorizontalGuide == null) {
        break missingId;
      }

      id = R.id.userNameID;
      AppCompatEditText userNameID = ViewBindings.findChildViewById(rootView, id);
      if (userNameID == null) {
        break missingId;
      }

      // The root is cast again here for rootView, and coordinatorLayout receives the same object;
      // the arguments must follow the constructor's order.
      return new CommissionWifiNetworkDetailsFragmentBinding((CoordinatorLayout) rootView,
          bottomHorizontalGuide, coordinatorLayout, labelHeading, labelLockWifiKeyIndexCommission,
          layoutKeyIndexCommission, lockWifiKeyIndexCommission, nameLayout, passwordID,
          passwordLayout, rowSaveNetwork, ssid, switchSaveNetwork, topHorizontalGuide, userNameID);
    }
    // For example, a missing switch yields a message ending in ":id/switchSaveNetwork". Only the
    // first missing view is reported, even if later ones are also absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
