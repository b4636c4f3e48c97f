/*
 * Binds the general_activity layout, whose DrawerLayout root contains a Toolbar, a TextView, a
 * FrameLayout and a ProgressBar. bind looks these children up by id in order and throws a
 * NullPointerException that names the first one missing. The drawerLayout field is the exception
 * to the lookups: it is the root itself, so it is taken by casting rather than by searching.
 */
package com.telmetia.stingray.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telmetia.stingray.R;

public final class GeneralActivityBinding implements ViewBinding {
  @NonNull
  public final DrawerLayout rootView;

  @NonNull
  public final Toolbar appToolbarId;

  @NonNull
  public final TextView connectionStatus;

  /**
   * Refers to the same object as rootView; both are filled from the one root passed to bind.
   */
  @NonNull
  public final DrawerLayout drawerLayout;

  @NonNull
  public final FrameLayout mainFragment;

  @NonNull
  public final ProgressBar progressIndicator;

  public GeneralActivityBinding(@NonNull DrawerLayout rootView, @NonNull Toolbar appToolbarId,
      @NonNull TextView connectionStatus, @NonNull DrawerLayout drawerLayout,
      @NonNull FrameLayout mainFragment, @NonNull ProgressBar progressIndicator) {
    this.rootView = rootView;
    this.appToolbarId = appToolbarId;
    this.connectionStatus = connectionStatus;
    this.drawerLayout = drawerLayout;
    this.mainFragment = mainFragment;
    this.progressIndicator = progressIndicator;
  }

  @Override
  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GeneralActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GeneralActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false the inflater returns the DrawerLayout itself, which bind requires;
    // attaching, if asked for, happens afterwards through addView and needs a non-null parent.
    View root = inflater.inflate(R.layout.general_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GeneralActivityBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing id is reported.
    int id;
    missingId: {
      // The layout id app_toolbar_id maps to the camel-case field appToolbarId; the lookup only
      // searches below rootView.
      id = R.id.app_toolbar_id;
      Toolbar appToolbarId = ViewBindings.findChildViewById(rootView, id);
      if (appToolbarId == null) {
        break missingId;
      }

      id = R.id.connectionStatus;
      TextView connectionStatus = ViewBindings.findChildViewById(rootView, id);
      if (connectionStatus == null) {
        break missingId;
      }

      // findChildViewById only searches below the view it is given, so the root is cast directly
      // instead of being looked up, and no null check is needed.
      DrawerLayout drawerLayout = (DrawerLayout) rootView;

      id = R.id.mainFragment;
      FrameLayout mainFragment = ViewBindings.findChildViewById(rootView, id);
      if (mainFragment == null) {
        break missingId;
      }

      id = R.id.progressIndicator;
      ProgressBar progressIndicator = ViewBindings.findChildViewById(rootView, id);
      if (progressIndicator == null) {
        break missingId;
      }

      return new GeneralActivityBinding((DrawerLayout) rootView, appToolbarId, connectionStatus,
          drawerLayout, mainFragment, progressIndicator);
    }
    // Only reached through a break; if mainFragment is missing, the toolbar and connectionStatus
    // were already found and the message names mainFragment.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
