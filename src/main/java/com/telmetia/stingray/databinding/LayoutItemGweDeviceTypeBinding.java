/*
 * Binds one row of a device type list: an image and a title inside a ConstraintLayout root that
 * also serves as the row selector. bind looks up the image, then the title, and throws naming the
 * first one missing. Both inflate overloads reach bind after building the row's view tree.
 */
package com.telmetia.stingray.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telmetia.stingray.R;

public final class LayoutItemGweDeviceTypeBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView imgDeviceType;

  /**
   * This is the same object as rootView. bind never looks it up by id, so it can never be reported
   * missing.
   */
  @NonNull
  public final ConstraintLayout rowSelector;

  @NonNull
  public final AppCompatTextView titleDeviceType;

  public LayoutItemGweDeviceTypeBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView imgDeviceType, @NonNull ConstraintLayout rowSelector,
      @NonNull AppCompatTextView titleDeviceType) {
    this.rootView = rootView;
    this.imgDeviceType = imgDeviceType;
    this.rowSelector = rowSelector;
    this.titleDeviceType = titleDeviceType;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutItemGweDeviceTypeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutItemGweDeviceTypeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching and attaches afterwards only on request; a null parent with
    // attachToParent true throws in addView.
    View root = inflater.inflate(R.layout.layout_item_gwe_device_type, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutItemGweDeviceTypeBinding bind(@NonNull View rootView) {
    // Any missing view breaks out with its id, which is reported below.
    int id;
    missingId: {
      id = R.id.img_device_type;
      AppCompatImageView imgDeviceType = ViewBindings.findChildViewById(rootView, id);
      if (imgDeviceType == null) {
        break missingId;
      }

      // Takes the root itself rather than a child, so this step has no id and no null check. The
      // cast throws ClassCastException if the root is not a ConstraintLayout.
      ConstraintLayout rowSelector = (ConstraintLayout) rootView;

      id = R.id.title_device_type;
      AppCompatTextView titleDeviceType = ViewBindings.findChildViewById(rootView, id);
      if (titleDeviceType == null) {
        break missingId;
      }

      return new LayoutItemGweDeviceTypeBinding((ConstraintLayout) rootView, imgDeviceType,
          rowSelector, titleDeviceType);
    }
    // Only img_device_type or title_device_type can reach this point, whichever was looked up last
    // before the break.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
