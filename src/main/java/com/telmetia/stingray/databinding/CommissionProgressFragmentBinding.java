/*
 * Binds the commission_progress_fragment layout, rooted at a CoordinatorLayout, to fields for its
 * three images, header and progress texts, and guideline. inflate produces the view tree and
 * always routes it through bind. bind resolves five child ids in order and throws on the first one
 * missing. The root object is stored in both rootView and coordinatorLayout.
 */
package com.telmetia.stingray.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.Guideline;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telmetia.stingray.R;

public final class CommissionProgressFragmentBinding implements ViewBinding {
  @NonNull
  public final CoordinatorLayout rootView;

  @NonNull
  public final AppCompatImageView connectionDots;

  @NonNull
  public final CoordinatorLayout coordinatorLayout;

  @NonNull
  public final AppCompatImageView deviceImage;

  @NonNull
  public final Guideline guideline;

  @NonNull
  public final AppCompatTextView headerText;

  @NonNull
  public final AppCompatImageView mobileImage;

  @NonNull
  public final AppCompatTextView progressText;

  /**
   * Parameter order differs from field order: the three images, then the two texts, the guideline,
   * and the root twice. Callers must pass arguments in this order, since swapping same-typed
   * arguments such as deviceImage and mobileImage compiles but binds the wrong views.
   */
  public CommissionProgressFragmentBinding(@NonNull AppCompatImageView connectionDots,
      @NonNull AppCompatImageView deviceImage, @NonNull AppCompatImageView mobileImage,
      @NonNull AppCompatTextView headerText, @NonNull AppCompatTextView progressText,
      @NonNull Guideline guideline, @NonNull CoordinatorLayout rootView,
      @NonNull CoordinatorLayout coordinatorLayout) {
    this.rootView = rootView;
    this.connectionDots = connectionDots;
    this.coordinatorLayout = coordinatorLayout;
    this.deviceImage = deviceImage;
    this.guideline = guideline;
    this.headerText = headerText;
    this.mobileImage = mobileImage;
    this.progressText = progressText;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CommissionProgressFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached, with no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CommissionProgressFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is fixed at false here. attachToParent true requires a non-null parent for
    // addView.
    View root = inflater.inflate(R.layout.commission_progress_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CommissionProgressFragmentBinding bind(@NonNull View rootView) {
    int id;
    // id is assigned before each lookup, so the error path below can report which view was absent.
    missingId: {
      id = R.id.connectionDots;
      AppCompatImageView connectionDots = ViewBindings.findChildViewById(rootView, id);
      if (connectionDots == null) {
        break missingId;
      }

      // No lookup for this field: it is the root cast to CoordinatorLayout, which throws
      // ClassCastException for any other root type.
      CoordinatorLayout coordinatorLayout = (CoordinatorLayout) rootView;

      id = R.id.deviceImage;
      AppCompatImageView deviceImage = ViewBindings.findChildViewById(rootView, id);
      if (deviceImage == null) {
        break missingId;
      }

      id = R.id.guideline;
      Guideline guideline = ViewBindings.findChildViewById(rootView, id);
      if (guideline == null) {
        break missingId;
      }

      id = R.id.headerText;
      AppCompatTextView headerText = ViewBindings.findChildViewById(rootView, id);
      if (headerText == null) {
        break missingId;
      }

      id = R.id.mobileImage;
      AppCompatImageView mobileImage = ViewBindings.findChildViewById(rootView, id);
      if (mobileImage == null) {
        break missingId;
      }

      id = R.id.progressText;
      AppCompatTextView progressText = ViewBindings.findChildViewById(rootView, id);
      if (progressText == null) {
        break missingId;
      }

      // Arguments follow the constructor's parameter order, not the lookup order.
      return new CommissionProgressFragmentBinding(connectionDots, deviceImage, mobileImage,
          headerText, progressText, guideline, (CoordinatorLayout) rootView, coordinatorLayout);
    }
    // For example, if headerText is absent, the earlier lookups succeed and id holds
    // R.id.headerText. The exception message then ends with that id's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
