/*
 * Inflates the commission_confirm_device_fragment layout and holds typed references to its root
 * and four child views. Both inflate overloads end in bind, which looks up each view by id and
 * hands them all to the constructor. A binding is returned only when every lookup succeeds, so its
 * fields need no null checks.
 */
package com.telmetia.stingray.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.Guideline;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telmetia.stingray.R;

public final class CommissionConfirmDeviceFragmentBinding implements ViewBinding {
  @NonNull
  public final CoordinatorLayout rootView;

  @NonNull
  public final ImageView deviceImage;

  @NonNull
  public final Guideline guideline;

  @NonNull
  public final AppCompatTextView isReaderBlinking;

  @NonNull
  public final ProgressBar loadingPanel;

  public CommissionConfirmDeviceFragmentBinding(@NonNull CoordinatorLayout rootView,
      @NonNull ImageView deviceImage, @NonNull Guideline guideline,
      @NonNull AppCompatTextView isReaderBlinking, @NonNull ProgressBar loadingPanel) {
    this.rootView = rootView;
    this.deviceImage = deviceImage;
    this.guideline = guideline;
    this.isReaderBlinking = isReaderBlinking;
    this.loadingPanel = loadingPanel;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CommissionConfirmDeviceFragmentBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CommissionConfirmDeviceFragmentBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false returns the layout's own root rather than the parent, while the
    // parent can still supply layout params. Attaching is done separately below.
    View root = inflater.inflate(R.layout.commission_confirm_device_fragment, parent, false);
    // attachToParent true needs a non-null parent, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CommissionConfirmDeviceFragmentBinding bind(@NonNull View rootView) {
    // id is set before each lookup so the error below can name the missing view.
    int id;
    // Any null lookup breaks out of this block to the throw, so the error names the first missing
    // view in the order deviceImage, guideline, isReaderBlinking, loadingPanel.
    missingId: {
      id = R.id.deviceImage;
      ImageView deviceImage = ViewBindings.findChildViewById(rootView, id);
      if (deviceImage == null) {
        break missingId;
      }

      id = R.id.guideline;
      Guideline guideline = ViewBindings.findChildViewById(rootView, id);
      if (guideline == null) {
        break missingId;
      }

      id = R.id.isReaderBlinking;
      AppCompatTextView isReaderBlinking = ViewBindings.findChildViewById(rootView, id);
      if (isReaderBlinking == null) {
        break missingId;
      }

      id = R.id.loadingPanel;
      ProgressBar loadingPanel = ViewBindings.findChildViewById(rootView, id);
      if (loadingPanel == null) {
        break missingId;
      }

      // A root that is not a CoordinatorLayout throws ClassCastException here instead of the
      // missing-view error.
      return new CommissionConfirmDeviceFragmentBinding((CoordinatorLayout) rootView, deviceImage,
          guideline, isReaderBlinking, loadingPanel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
