/*
 * Binds the spinner_dialog layout: a RelativeLayout root with a save button, a spinner, title and
 * description text and a separator image. inflate creates the tree and delegates to bind. bind
 * finds the five children in order and throws with the name of the first one absent, so a partly
 * built binding is never returned.
 */
package com.telmetia.stingray.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telmetia.stingray.R;

public final class SpinnerDialogBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final Button buttonSave;

  @NonNull
  public final Spinner spinner;

  @NonNull
  public final TextView textDescription;

  @NonNull
  public final TextView textTitle;

  /**
   * Resolved from the id title_sepeator; renaming that layout id requires changing the lookup in
   * bind.
   */
  @NonNull
  public final ImageView titleSepeator;

  /**
   * Stores references as given; bind is the path that ensures each is non-null.
   */
  public SpinnerDialogBinding(@NonNull RelativeLayout rootView, @NonNull Button buttonSave,
      @NonNull Spinner spinner, @NonNull TextView textDescription, @NonNull TextView textTitle,
      @NonNull ImageView titleSepeator) {
    this.rootView = rootView;
    this.buttonSave = buttonSave;
    this.spinner = spinner;
    this.textDescription = textDescription;
    this.textTitle = textTitle;
    this.titleSepeator = titleSepeator;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SpinnerDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SpinnerDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so bind gets the inflated root rather than the parent; attaching, if
    // asked for, is done below.
    View root = inflater.inflate(R.layout.spinner_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SpinnerDialogBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error.
    int id;
    // Lookups run button, spinner, description, title, separator; only the first missing one is
    // reported.
    missingId: {
      id = R.id.buttonSave;
      Button buttonSave = ViewBindings.findChildViewById(rootView, id);
      if (buttonSave == null) {
        break missingId;
      }

      id = R.id.spinner;
      Spinner spinner = ViewBindings.findChildViewById(rootView, id);
      if (spinner == null) {
        break missingId;
      }

      id = R.id.textDescription;
      TextView textDescription = ViewBindings.findChildViewById(rootView, id);
      if (textDescription == null) {
        break missingId;
      }

      id = R.id.textTitle;
      TextView textTitle = ViewBindings.findChildViewById(rootView, id);
      if (textTitle == null) {
        break missingId;
      }

      id = R.id.title_sepeator;
      ImageView titleSepeator = ViewBindings.findChildViewById(rootView, id);
      if (titleSepeator == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout's root is not a RelativeLayout.
      return new SpinnerDialogBinding((RelativeLayout) rootView, buttonSave, spinner,
          textDescription, textTitle, titleSepeator);
    }
    // Turns the failing id into its resource name for the error message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
