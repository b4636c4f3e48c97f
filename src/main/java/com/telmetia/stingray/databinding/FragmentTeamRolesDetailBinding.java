/*
 * Binds a layout whose root is itself a WebView, so getRoot and rolesDescription return the same
 * object. inflate builds the view tree without attaching it, adds it to the parent only when
 * asked, and then passes it to bind, which casts the root instead of searching for a child by ID.
 */
package com.telmetia.stingray.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.telmetia.stingray.R;

public final class FragmentTeamRolesDetailBinding implements ViewBinding {
  @NonNull
  public final WebView rootView;

  @NonNull
  public final WebView rolesDescription;

  public FragmentTeamRolesDetailBinding(@NonNull WebView rootView,
      @NonNull WebView rolesDescription) {
    this.rootView = rootView;
    this.rolesDescription = rolesDescription;
  }

  @Override
  @NonNull
  public WebView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTeamRolesDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTeamRolesDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_team_roles_detail, parent, false);
    // The inflater got attachToParent false so it only uses the parent for layout params; the add
    // happens here, and a true flag with a null parent throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTeamRolesDetailBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // No child lookup is done because the description view is the root itself; a root that is not
    // a WebView throws ClassCastException here.
    WebView rolesDescription = (WebView) rootView;

    return new FragmentTeamRolesDetailBinding((WebView) rootView, rolesDescription);
  }
}
