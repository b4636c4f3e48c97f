/*
 * Binds one help_row layout: a ConstraintLayout root with an ImageView and two TextViews beneath
 * it. The root itself serves as helpRow, so bind stores it twice, as rootView and helpRow. It
 * looks up only the icon and the two texts, and throws a NullPointerException that names the first
 * one missing.
 */
package com.telmetia.stingray.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telmetia.stingray.R;

public final class HelpRowBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * Same object as rootView, exposed under the layout's help_row id.
   */
  @NonNull
  public final ConstraintLayout helpRow;

  @NonNull
  public final ImageView helpRowIcon;

  @NonNull
  public final TextView helpRowTextMain;

  @NonNull
  public final TextView helpRowTextSub;

  public HelpRowBinding(@NonNull ConstraintLayout rootView, @NonNull ConstraintLayout helpRow,
      @NonNull ImageView helpRowIcon, @NonNull TextView helpRowTextMain,
      @NonNull TextView helpRowTextSub) {
    this.rootView = rootView;
    this.helpRow = helpRow;
    this.helpRowIcon = helpRowIcon;
    this.helpRowTextMain = helpRowTextMain;
    this.helpRowTextSub = helpRowTextSub;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HelpRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HelpRowBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Passing the parent while not attaching lets the row root take layout parameters from that
    // parent; attachToParent true then adds it and needs parent non-null.
    View root = inflater.inflate(R.layout.help_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HelpRowBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing id is reported.
    int id;
    missingId: {
      // The cast comes before any lookup and has no null check, because the searched descendants
      // never include the root; a root of another class throws ClassCastException here rather than
      // a missing-id error.
      ConstraintLayout helpRow = (ConstraintLayout) rootView;

      id = R.id.help_row_icon;
      ImageView helpRowIcon = ViewBindings.findChildViewById(rootView, id);
      if (helpRowIcon == null) {
        break missingId;
      }

      id = R.id.help_row_text_main;
      TextView helpRowTextMain = ViewBindings.findChildViewById(rootView, id);
      if (helpRowTextMain == null) {
        break missingId;
      }

      id = R.id.help_row_text_sub;
      TextView helpRowTextSub = ViewBindings.findChildViewById(rootView, id);
      if (helpRowTextSub == null) {
        break missingId;
      }

      return new HelpRowBinding((ConstraintLayout) rootView, helpRow, helpRowIcon, helpRowTextMain,
          helpRowTextSub);
    }
    // Reached only on a failed lookup; if help_row_text_sub is absent, the icon and main text were
    // found and the message names help_row_text_sub.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
