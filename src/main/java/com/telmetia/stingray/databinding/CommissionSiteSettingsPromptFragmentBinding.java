/*
 * Binds the commission_site_settings_prompt_fragment layout, rooted at a CoordinatorLayout, to
 * fields for two setting choices, a description text, a guideline and an image. inflate builds the
 * tree and passes the root to bind. bind checks five child ids in order and throws naming the
 * first missing one. The root object fills both rootView and coordinatorLayout.
 */
package com.telmetia.stingray.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.Guideline;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telmetia.stingray.R;

public final class CommissionSiteSettingsPromptFragmentBinding implements ViewBinding {
  @NonNull
  public final CoordinatorLayout rootView;

  /**
   * Typed AppCompatTextView, not AppCompatButton, so only text-view members are reachable through
   * it. The view with this id must be an AppCompatTextView or a subclass.
   */
  @NonNull
  public final AppCompatTextView buttonCustomizeDefaultSettings;

  @NonNull
  public final AppCompatButton buttonUseDefaultSettings;

  @NonNull
  public final CoordinatorLayout coordinatorLayout;

  @NonNull
  public final AppCompatTextView defaultSettingsTextView;

  @NonNull
  public final Guideline guideline;

  @NonNull
  public final ImageView imageView;

  /**
   * Fields are assigned once here and are final, so the binding never points at a different view
   * after construction.
   */
  public CommissionSiteSettingsPromptFragmentBinding(@NonNull CoordinatorLayout rootView,
      @NonNull AppCompatTextView buttonCustomizeDefaultSettings,
      @NonNull AppCompatButton buttonUseDefaultSettings,
      @NonNull CoordinatorLayout coordinatorLayout,
      @NonNull AppCompatTextView defaultSettingsTextView, @NonNull Guideline guideline,
      @NonNull ImageView imageView) {
    this.rootView = rootView;
    this.buttonCustomizeDefaultSettings = buttonCustomizeDefaultSettings;
    this.buttonUseDefaultSettings = buttonUseDefaultSettings;
    this.coordinatorLayout = coordinatorLayout;
    this.defaultSettingsTextView = defaultSettingsTextView;
    this.guideline = guideline;
    this.imageView = imageView;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CommissionSiteSettingsPromptFragmentBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attachment, so the root comes back detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CommissionSiteSettingsPromptFragmentBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done by hand below, so the inflater only uses parent for layout params.
    // attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.commission_site_settings_prompt_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CommissionSiteSettingsPromptFragmentBinding bind(@NonNull View rootView) {
    int id;
    // id is updated before each lookup, so after a break it names the view that was missing.
    missingId: {
      id = R.id.buttonCustomizeDefaultSettings;
      AppCompatTextView buttonCustomizeDefaultSettings = ViewBindings.findChildViewById(rootView, id);
      if (buttonCustomizeDefaultSettings == null) {
        break missingId;
      }

      id = R.id.buttonUseDefaultSettings;
      AppCompatButton buttonUseDefaultSettings = ViewBindings.findChildViewById(rootView, id);
      if (buttonUseDefaultSettings == null) {
        break missingId;
      }

      // The root is reused as coordinatorLayout without a lookup. The cast throws
      // ClassCastException if the root is another type.
      CoordinatorLayout coordinatorLayout = (CoordinatorLayout) rootView;

      id = R.id.defaultSettingsTextView;
      AppCompatTextView defaultSettingsTextView = ViewBindings.findChildViewById(rootView, id);
      if (defaultSettingsTextView == null) {
        break missingId;
      }

      id = R.id.guideline;
      Guideline guideline = ViewBindings.findChildViewById(rootView, id);
      if (guideline == null) {
        break missingId;
      }

      id = R.id.imageView;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      // Reached only once all five lookups have succeeded.
      return new CommissionSiteSettingsPromptFragmentBinding((CoordinatorLayout) rootView,
          buttonCustomizeDefaultSettings, buttonUseDefaultSettings, coordinatorLayout,
          defaultSettingsTextView, guideline, imageView);
    }
    // Example: if imageView is absent, the first four lookups succeed and id equals
    // R.id.imageView. The thrown message then carries that id's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
