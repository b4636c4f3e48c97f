/*
 * Holds typed references to the views of the material_drawer_header layout, including four
 * BezelImageView instances from the materialdrawer library. Either inflate overload builds the
 * layout and gives its root to bind. bind checks every required child in field order and passes
 * them to the constructor. The root must be a ConstraintLayout; it is stored twice, as rootView
 * and as materialDrawerAccountHeader.
 */
package com.telmetia.stingray.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telmetia.stingray.R;
import com.mikepenz.materialdrawer.view.BezelImageView;

public final class MaterialDrawerHeaderBinding implements ViewBinding {
  /**
   * After bind, this is the same view as materialDrawerAccountHeader, because both are filled from
   * the root passed in.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView engageLogoHeader;

  @NonNull
  public final ConstraintLayout materialDrawerAccountHeader;

  @NonNull
  public final AppCompatImageView materialDrawerAccountHeaderBackground;

  @NonNull
  public final BezelImageView materialDrawerAccountHeaderCurrent;

  @NonNull
  public final AppCompatTextView materialDrawerAccountHeaderEmail;

  @NonNull
  public final AppCompatTextView materialDrawerAccountHeaderName;

  @NonNull
  public final BezelImageView materialDrawerAccountHeaderSmallFirst;

  @NonNull
  public final BezelImageView materialDrawerAccountHeaderSmallSecond;

  @NonNull
  public final BezelImageView materialDrawerAccountHeaderSmallThird;

  @NonNull
  public final AppCompatImageView materialDrawerAccountHeaderTextSwitcher;

  @NonNull
  public final Guideline materialDrawerStatusbarGuideline;

  @NonNull
  public final Guideline materialDrawerTextGuideline;

  /**
   * Stores each reference as given; nothing here checks for absent or mismatched views, which only
   * bind guards against.
   */
  public MaterialDrawerHeaderBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView engageLogoHeader, @NonNull ConstraintLayout materialDrawerAccountHeader,
      @NonNull AppCompatImageView materialDrawerAccountHeaderBackground,
      @NonNull BezelImageView materialDrawerAccountHeaderCurrent,
      @NonNull AppCompatTextView materialDrawerAccountHeaderEmail,
      @NonNull AppCompatTextView materialDrawerAccountHeaderName,
      @NonNull BezelImageView materialDrawerAccountHeaderSmallFirst,
      @NonNull BezelImageView materialDrawerAccountHeaderSmallSecond,
      @NonNull BezelImageView materialDrawerAccountHeaderSmallThird,
      @NonNull AppCompatImageView materialDrawerAccountHeaderTextSwitcher,
      @NonNull Guideline materialDrawerStatusbarGuideline,
      @NonNull Guideline materialDrawerTextGuideline) {
    this.rootView = rootView;
    this.engageLogoHeader = engageLogoHeader;
    this.materialDrawerAccountHeader = materialDrawerAccountHeader;
    this.materialDrawerAccountHeaderBackground = materialDrawerAccountHeaderBackground;
    this.materialDrawerAccountHeaderCurrent = materialDrawerAccountHeaderCurrent;
    this.materialDrawerAccountHeaderEmail = materialDrawerAccountHeaderEmail;
    this.materialDrawerAccountHeaderName = materialDrawerAccountHeaderName;
    this.materialDrawerAccountHeaderSmallFirst = materialDrawerAccountHeaderSmallFirst;
    this.materialDrawerAccountHeaderSmallSecond = materialDrawerAccountHeaderSmallSecond;
    this.materialDrawerAccountHeaderSmallThird = materialDrawerAccountHeaderSmallThird;
    this.materialDrawerAccountHeaderTextSwitcher = materialDrawerAccountHeaderTextSwitcher;
    this.materialDrawerStatusbarGuideline = materialDrawerStatusbarGuideline;
    this.materialDrawerTextGuideline = materialDrawerTextGuideline;
  }

  /**
   * Returns the root typed as ConstraintLayout so callers can use it without a cast.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so the root receives no layout parameters from one and is left
   * unattached.
   */
  @NonNull
  public static MaterialDrawerHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MaterialDrawerHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes attachToRoot as false so that the call returns the layout's own root: a non-null
    // parent then only shapes its layout parameters, and attaching happens separately below.
    View root = inflater.inflate(R.layout.material_drawer_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Throws NullPointerException naming the first absent child, and ClassCastException if the root
   * is not a ConstraintLayout or if a found view is not of its field's class.
   */
  @NonNull
  public static MaterialDrawerHeaderBinding bind(@NonNull View rootView) {
    // Look up each required child; the first missing one is reported by its id.
    int id;
    // Each lookup sets id before searching, so a break leaves id holding the failed lookup's id
    // for the message after the block.
    missingId: {
      id = R.id.engage_logo_header;
      ImageView engageLogoHeader = ViewBindings.findChildViewById(rootView, id);
      if (engageLogoHeader == null) {
        break missingId;
      }

      // Not searched for: the root itself is cast, so this field and rootView end up as one view.
      ConstraintLayout materialDrawerAccountHeader = (ConstraintLayout) rootView;

      // Lookup order follows the field list and decides which id is reported when several are
      // absent; with both the background and the email views missing, for example, the message
      // names the background's id.
      id = R.id.material_drawer_account_header_background;
      AppCompatImageView materialDrawerAccountHeaderBackground = ViewBindings.findChildViewById(rootView, id);
      if (materialDrawerAccountHeaderBackground == null) {
        break missingId;
      }

      id = R.id.material_drawer_account_header_current;
      BezelImageView materialDrawerAccountHeaderCurrent = ViewBindings.findChildViewById(rootView, id);
      if (materialDrawerAccountHeaderCurrent == null) {
        break missingId;
      }

      id = R.id.material_drawer_account_header_email;
      AppCompatTextView materialDrawerAccountHeaderEmail = ViewBindings.findChildViewById(rootView, id);
      if (materialDrawerAccountHeaderEmail == null) {
        break missingId;
      }

      id = R.id.material_drawer_account_header_name;
      AppCompatTextView materialDrawerAccountHeaderName = ViewBindings.findChildViewById(rootView, id);
      if (materialDrawerAccountHeaderName == null) {
        break missingId;
      }

      // The three small images are checked first, second, third, so the first absent of them is
      // the one reported.
      id = R.id.material_drawer_account_header_small_first;
      BezelImageView materialDrawerAccountHeaderSmallFirst = ViewBindings.findChildViewById(rootView, id);
      if (materialDrawerAccountHeaderSmallFirst == null) {
        break missingId;
      }

      id = R.id.material_drawer_account_header_small_second;
      BezelImageView materialDrawerAccountHeaderSmallSecond = ViewBindings.findChildViewById(rootView, id);
      if (materialDrawerAccountHeaderSmallSecond == null) {
        break missingId;
      }

      id = R.id.material_drawer_account_header_small_third;
      BezelImageView materialDrawerAccountHeaderSmallThird = ViewBindings.findChildViewById(rootView, id);
      if (materialDrawerAccountHeaderSmallThird == null) {
        break missingId;
      }

      id = R.id.material_drawer_account_header_text_switcher;
      AppCompatImageView materialDrawerAccountHeaderTextSwitcher = ViewBindings.findChildViewById(rootView, id);
      if (materialDrawerAccountHeaderTextSwitcher == null) {
        break missingId;
      }

      id = R.id.material_drawer_statusbar_guideline;
      Guideline materialDrawerStatusbarGuideline = ViewBindings.findChildViewById(rootView, id);
      if (materialDrawerStatusbarGuideline == null) {
        break missingId;
      }

      id = R.id.material_drawer_text_guideline;
      Guideline materialDrawerTextGuideline = ViewBindings.findChildViewById(rootView, id);
      if (materialDrawerTextGuideline == null) {
        break missingId;
      }

      return new MaterialDrawerHeaderBinding((ConstraintLayout) rootView, engageLogoHeader,
          materialDrawerAccountHeader, materialDrawerAccountHeaderBackground,
          materialDrawerAccountHeaderCurrent, materialDrawerAccountHeaderEmail,
          materialDrawerAccountHeaderName, materialDrawerAccountHeaderSmallFirst,
          materialDrawerAccountHeaderSmallSecond, materialDrawerAccountHeaderSmallThird,
          materialDrawerAccountHeaderTextSwitcher, materialDrawerStatusbarGuideline,
          materialDrawerTextGuideline);
    }
    // Reached only after a break, so id identifies the missing view; getResourceName gives its
    // package:type/entry name, which the message appends after its fixed prefix.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
