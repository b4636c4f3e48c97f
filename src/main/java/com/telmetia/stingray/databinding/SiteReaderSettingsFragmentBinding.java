/*
 * Binds the site_reader_settings_fragment layout, whose required children are mostly includes: an
 * alert card, a lock-credential screen and a progress bar, each wrapped in its own binding. An
 * AppBarLayout is kept as a plain view. inflate creates the tree and delegates to bind, which
 * resolves the four children in order and fails with the id of the first one absent. The root is
 * cast to CoordinatorLayout.
 */
package com.telmetia.stingray.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telmetia.stingray.R;
import com.google.android.material.appbar.AppBarLayout;

public final class SiteReaderSettingsFragmentBinding implements ViewBinding {
  @NonNull
  public final CoordinatorLayout rootView;

  /**
   * Gives typed access to the included alert card; its inner views are reached through this nested
   * binding.
   */
  @NonNull
  public final CustomAlertViewBinding containerCardAlert;

  @NonNull
  public final LockCredentialFragmentBinding lockCredentialLayout;

  @NonNull
  public final ProgressBarBinding progressBar;

  @NonNull
  public final AppBarLayout tabLayout;

  public SiteReaderSettingsFragmentBinding(@NonNull CoordinatorLayout rootView,
      @NonNull CustomAlertViewBinding containerCardAlert,
      @NonNull LockCredentialFragmentBinding lockCredentialLayout,
      @NonNull ProgressBarBinding progressBar, @NonNull AppBarLayout tabLayout) {
    // Stores the references unchanged; bind is the path that ensures each is non-null.
    this.rootView = rootView;
    this.containerCardAlert = containerCardAlert;
    this.lockCredentialLayout = lockCredentialLayout;
    this.progressBar = progressBar;
    this.tabLayout = tabLayout;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SiteReaderSettingsFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SiteReaderSettingsFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is done by hand below so that bind always gets the inflated root, not the parent.
    View root = inflater.inflate(R.layout.site_reader_settings_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SiteReaderSettingsFragmentBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error.
    int id;
    // Each step sets id, looks the view up and breaks out on null, so the thrown message names the
    // first missing view in the order alert card, lock credential, progress bar, tab layout.
    missingId: {
      id = R.id.container_card_alert;
      View containerCardAlert = ViewBindings.findChildViewById(rootView, id);
      if (containerCardAlert == null) {
        break missingId;
      }
      CustomAlertViewBinding binding_containerCardAlert = CustomAlertViewBinding.bind(containerCardAlert);

      id = R.id.lockCredentialLayout;
      View lockCredentialLayout = ViewBindings.findChildViewById(rootView, id);
      if (lockCredentialLayout == null) {
        break missingId;
      }
      // Each include is wrapped only after its root view is found, so a null is never passed to a
      // nested bind.
      LockCredentialFragmentBinding binding_lockCredentialLayout = LockCredentialFragmentBinding.bind(lockCredentialLayout);

      id = R.id.progressBar;
      View progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }
      ProgressBarBinding binding_progressBar = ProgressBarBinding.bind(progressBar);

      id = R.id.tabLayout;
      AppBarLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      // tabLayout goes in as found, while the other three children go in as their bindings; the
      // cast assumes a CoordinatorLayout root.
      return new SiteReaderSettingsFragmentBinding((CoordinatorLayout) rootView,
          binding_containerCardAlert, binding_lockCredentialLayout, binding_progressBar, tabLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
