/*
 * Gives typed access to the credential_fragment layout: a LinearLayout root with one Spinner and
 * three TextViews. Both inflate overloads build the tree and pass its root to bind. bind resolves
 * each child by id in a fixed order. It either returns a binding holding all four or throws naming
 * the first id it could not find.
 */
package com.telmetia.stingray.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telmetia.stingray.R;

public final class CredentialFragmentBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final Spinner spinnerCredentialFunction;

  @NonNull
  public final TextView textCredentialName;

  @NonNull
  public final TextView textCredentialTitle;

  @NonNull
  public final TextView textCredentialValue;

  public CredentialFragmentBinding(@NonNull LinearLayout rootView,
      @NonNull Spinner spinnerCredentialFunction, @NonNull TextView textCredentialName,
      @NonNull TextView textCredentialTitle, @NonNull TextView textCredentialValue) {
    this.rootView = rootView;
    this.spinnerCredentialFunction = spinnerCredentialFunction;
    this.textCredentialName = textCredentialName;
    this.textCredentialTitle = textCredentialTitle;
    this.textCredentialValue = textCredentialValue;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CredentialFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CredentialFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false makes root the returned view. Passing true would return
    // the parent instead, and bind would then search from the wrong view.
    View root = inflater.inflate(R.layout.credential_fragment, parent, false);
    if (attachToParent) {
      // attachToParent requires a non-null parent, since parent is dereferenced here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CredentialFragmentBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // Each failed lookup breaks out of this block with id still holding the failing id. The block
    // otherwise ends in a return, so the code after it runs only on failure.
    missingId: {
      id = R.id.spinnerCredentialFunction;
      Spinner spinnerCredentialFunction = ViewBindings.findChildViewById(rootView, id);
      if (spinnerCredentialFunction == null) {
        break missingId;
      }

      id = R.id.textCredentialName;
      TextView textCredentialName = ViewBindings.findChildViewById(rootView, id);
      if (textCredentialName == null) {
        break missingId;
      }

      id = R.id.textCredentialTitle;
      TextView textCredentialTitle = ViewBindings.findChildViewById(rootView, id);
      if (textCredentialTitle == null) {
        break missingId;
      }

      id = R.id.textCredentialValue;
      TextView textCredentialValue = ViewBindings.findChildViewById(rootView, id);
      if (textCredentialValue == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a LinearLayout; any other root type throws
      // ClassCastException.
      return new CredentialFragmentBinding((LinearLayout) rootView, spinnerCredentialFunction,
          textCredentialName, textCredentialTitle, textCredentialValue);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
