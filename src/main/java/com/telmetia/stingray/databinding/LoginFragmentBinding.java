/*
 * Holds typed references to the views of the login_fragment layout, so callers do not need
 * findViewById lookups. Either inflate overload builds the layout and hands its root to bind. bind
 * finds every required child, wraps the two included sections in LoginFingerprintBinding and
 * LoginPasswordBinding, and passes everything to the constructor. Every reference is final, so a
 * binding reflects the view tree as it stood when bind ran. The layout's root must be a
 * CoordinatorLayout, or the casts in bind fail with ClassCastException.
 */
package com.telmetia.stingray.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ViewSwitcher;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telmetia.stingray.R;

public final class LoginFragmentBinding implements ViewBinding {
  /**
   * Root of the inflated layout; bind also stores this same view in loginCoordinatorLayout, so the
   * two fields are one object.
   */
  @NonNull
  public final CoordinatorLayout rootView;

  @NonNull
  public final ImageView telmetiaLogo;

  @NonNull
  public final CardView cardView2;

  @NonNull
  public final ImageView engageLogo;

  /**
   * Holds the binding that LoginFingerprintBinding.bind built over the view found under the
   * include's id, not that raw view itself.
   */
  @NonNull
  public final LoginFingerprintBinding includeFingerprintLayout;

  /**
   * Holds the binding that LoginPasswordBinding.bind built over the included view, which gives
   * direct access to the password section's fields.
   */
  @NonNull
  public final LoginPasswordBinding includeLoginLayout;

  @NonNull
  public final AppCompatTextView loggingInTextView;

  @NonNull
  public final Guideline loginCardHorizontalGuide;

  @NonNull
  public final Guideline loginCardVerticalGuideLeft;

  @NonNull
  public final Guideline loginCardVerticalGuideRight;

  @NonNull
  public final ConstraintLayout loginConstraintLayout;

  @NonNull
  public final CoordinatorLayout loginCoordinatorLayout;

  @NonNull
  public final AppCompatTextView noAccountTextView;

  @NonNull
  public final AppCompatTextView registerTextView;

  @NonNull
  public final RelativeLayout topLayout;

  @NonNull
  public final Guideline topLayoutHorizontalGuide;

  @NonNull
  public final ViewSwitcher viewSwitcher;

  /**
   * Stores the references as given without checking them; only bind verifies that each view
   * exists, so a caller building one directly must supply matching views itself.
   */
  public LoginFragmentBinding(@NonNull CoordinatorLayout rootView, @NonNull ImageView telmetiaLogo,
      @NonNull CardView cardView2, @NonNull ImageView engageLogo,
      @NonNull LoginFingerprintBinding includeFingerprintLayout,
      @NonNull LoginPasswordBinding includeLoginLayout,
      @NonNull AppCompatTextView loggingInTextView, @NonNull Guideline loginCardHorizontalGuide,
      @NonNull Guideline loginCardVerticalGuideLeft,
      @NonNull Guideline loginCardVerticalGuideRight,
      @NonNull ConstraintLayout loginConstraintLayout,
      @NonNull CoordinatorLayout loginCoordinatorLayout,
      @NonNull AppCompatTextView noAccountTextView, @NonNull AppCompatTextView registerTextView,
      @NonNull RelativeLayout topLayout, @NonNull Guideline topLayoutHorizontalGuide,
      @NonNull ViewSwitcher viewSwitcher) {
    this.rootView = rootView;
    this.telmetiaLogo = telmetiaLogo;
    this.cardView2 = cardView2;
    this.engageLogo = engageLogo;
    this.includeFingerprintLayout = includeFingerprintLayout;
    this.includeLoginLayout = includeLoginLayout;
    this.loggingInTextView = loggingInTextView;
    this.loginCardHorizontalGuide = loginCardHorizontalGuide;
    this.loginCardVerticalGuideLeft = loginCardVerticalGuideLeft;
    this.loginCardVerticalGuideRight = loginCardVerticalGuideRight;
    this.loginConstraintLayout = loginConstraintLayout;
    this.loginCoordinatorLayout = loginCoordinatorLayout;
    this.noAccountTextView = noAccountTextView;
    this.registerTextView = registerTextView;
    this.topLayout = topLayout;
    this.topLayoutHorizontalGuide = topLayoutHorizontalGuide;
    this.viewSwitcher = viewSwitcher;
  }

  /**
   * Narrows ViewBinding's View return type to CoordinatorLayout, so callers need no cast.
   */
  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no parent-derived layout parameters and is attached
   * nowhere.
   */
  @NonNull
  public static LoginFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LoginFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes attachToRoot as false even when attaching is wanted: the parent then only supplies
    // layout parameters, and the call returns the layout's own root for bind rather than the
    // parent.
    View root = inflater.inflate(R.layout.login_fragment, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Expects the root of a login_fragment view tree; besides the missing-view exception, a found
   * view of an unexpected class fails with ClassCastException at its assignment.
   */
  @NonNull
  public static LoginFragmentBinding bind(@NonNull View rootView) {
    // Look up each required child; the first missing one is reported by its id.
    int id;
    // Each failed lookup breaks out of this block with id still holding the id it searched for;
    // reaching the return means every lookup succeeded.
    missingId: {
      id = R.id.telmetiaLogo;
      ImageView telmetiaLogo = ViewBindings.findChildViewById(rootView, id);
      if (telmetiaLogo == null) {
        break missingId;
      }

      id = R.id.cardView2;
      CardView cardView2 = ViewBindings.findChildViewById(rootView, id);
      if (cardView2 == null) {
        break missingId;
      }

      id = R.id.engageLogo;
      ImageView engageLogo = ViewBindings.findChildViewById(rootView, id);
      if (engageLogo == null) {
        break missingId;
      }

      id = R.id.include_fingerprint_layout;
      View includeFingerprintLayout = ViewBindings.findChildViewById(rootView, id);
      if (includeFingerprintLayout == null) {
        break missingId;
      }
      // If a child is missing inside the included layout, LoginFingerprintBinding.bind throws its
      // own exception naming that child, and the exception escapes this block rather than being
      // reported here.
      LoginFingerprintBinding binding_includeFingerprintLayout = LoginFingerprintBinding.bind(includeFingerprintLayout);

      id = R.id.include_login_layout;
      View includeLoginLayout = ViewBindings.findChildViewById(rootView, id);
      if (includeLoginLayout == null) {
        break missingId;
      }
      // LoginPasswordBinding.bind casts the included view to ConstraintLayout, so the include's
      // root must have that type.
      LoginPasswordBinding binding_includeLoginLayout = LoginPasswordBinding.bind(includeLoginLayout);

      id = R.id.loggingInTextView;
      AppCompatTextView loggingInTextView = ViewBindings.findChildViewById(rootView, id);
      if (loggingInTextView == null) {
        break missingId;
      }

      id = R.id.loginCardHorizontalGuide;
      Guideline loginCardHorizontalGuide = ViewBindings.findChildViewById(rootView, id);
      if (loginCardHorizontalGuide == null) {
        break missingId;
      }

      id = R.id.loginCardVerticalGuideLeft;
      Guideline loginCardVerticalGuideLeft = ViewBindings.findChildViewById(rootView, id);
      if (loginCardVerticalGuideLeft == null) {
        break missingId;
      }

      id = R.id.loginCardVerticalGuideRight;
      Guideline loginCardVerticalGuideRight = ViewBindings.findChildViewById(rootView, id);
      if (loginCardVerticalGuideRight == null) {
        break missingId;
      }

      id = R.id.loginConstraintLayout;
      ConstraintLayout loginConstraintLayout = ViewBindings.findChildViewById(rootView, id);
      if (loginConstraintLayout == null) {
        break missingId;
      }

      // Taken from the root by cast rather than by a child lookup, so bind makes this field and
      // rootView the same view.
      CoordinatorLayout loginCoordinatorLayout = (CoordinatorLayout) rootView;

      id = R.id.noAccountTextView;
      AppCompatTextView noAccountTextView = ViewBindings.findChildViewById(rootView, id);
      if (noAccountTextView == null) {
        break missingId;
      }

      id = R.id.registerTextView;
      AppCompatTextView registerTextView = ViewBindings.findChildViewById(rootView, id);
      if (registerTextView == null) {
        break missingId;
      }

      id = R.id.topLayout;
      RelativeLayout topLayout = ViewBindings.findChildViewById(rootView, id);
      if (topLayout == null) {
        break missingId;
      }

      id = R.id.topLayoutHorizontalGuide;
      Guideline topLayoutHorizontalGuide = ViewBindings.findChildViewById(rootView, id);
      if (topLayoutHorizontalGuide == null) {
        break missingId;
      }

      id = R.id.viewSwitcher;
      ViewSwitcher viewSwitcher = ViewBindings.findChildViewById(rootView, id);
      if (viewSwitcher == null) {
        break missingId;
      }

      return new LoginFragmentBinding((CoordinatorLayout) rootView, telmetiaLogo, cardView2,
          engageLogo, binding_includeFingerprintLayout, binding_includeLoginLayout, loggingInTextView,
          loginCardHorizontalGuide, loginCardVerticalGuideLeft, loginCardVerticalGuideRight,
          loginConstraintLayout, loginCoordinatorLayout, noAccountTextView, registerTextView,
          topLayout, topLayoutHorizontalGuide, viewSwitcher);
    }
    // Reached only through a break, so id names the lookup that failed; getResourceName turns the
    // number into a package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
