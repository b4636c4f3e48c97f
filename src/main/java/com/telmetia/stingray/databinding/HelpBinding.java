/*
 * Binds the help layout, a ConstraintLayout root with a TextView help_version and a RecyclerView
 * rv_listItems beneath it. The inflate overloads create the tree and call bind, which finds the
 * two children in that order and throws a NullPointerException that names the first absent id.
 */
package com.telmetia.stingray.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telmetia.stingray.R;

public final class HelpBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView helpVersion;

  /**
   * The binding sets no adapter or layout manager on this list; the caller must attach both before
   * any rows show.
   */
  @NonNull
  public final RecyclerView rvListItems;

  public HelpBinding(@NonNull ConstraintLayout rootView, @NonNull TextView helpVersion,
      @NonNull RecyclerView rvListItems) {
    this.rootView = rootView;
    this.helpVersion = helpVersion;
    this.rvListItems = rvListItems;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HelpBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HelpBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflated detached so bind gets the ConstraintLayout root; addView below does any attaching
    // and needs a non-null parent.
    View root = inflater.inflate(R.layout.help, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HelpBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing id is reported.
    int id;
    missingId: {
      // The layout id help_version becomes the field helpVersion; a missing one stops bind before
      // rv_listItems is searched.
      id = R.id.help_version;
      TextView helpVersion = ViewBindings.findChildViewById(rootView, id);
      if (helpVersion == null) {
        break missingId;
      }

      id = R.id.rv_listItems;
      RecyclerView rvListItems = ViewBindings.findChildViewById(rootView, id);
      if (rvListItems == null) {
        break missingId;
      }

      // The cast assumes the layout's root element is a ConstraintLayout.
      return new HelpBinding((ConstraintLayout) rootView, helpVersion, rvListItems);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
