/*
 * Binds the fragment_change_passwd layout, a LinearLayout root with a title, an email label, an
 * email EditText and a ProgressBar, to final fields. inflate builds the tree and bind attaches
 * typed references, requiring all four children; a missing one stops binding with a
 * NullPointerException naming it.
 */
package com.telmetia.stingray.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telmetia.stingray.R;

public final class FragmentChangePasswdBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView passwordEmailTextViewId;

  @NonNull
  public final ProgressBar progressIndicator;

  @NonNull
  public final EditText registerEmailId;

  @NonNull
  public final TextView textEditUserTitle;

  public FragmentChangePasswdBinding(@NonNull LinearLayout rootView,
      @NonNull TextView passwordEmailTextViewId, @NonNull ProgressBar progressIndicator,
      @NonNull EditText registerEmailId, @NonNull TextView textEditUserTitle) {
    this.rootView = rootView;
    this.passwordEmailTextViewId = passwordEmailTextViewId;
    this.progressIndicator = progressIndicator;
    this.registerEmailId = registerEmailId;
    this.textEditUserTitle = textEditUserTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentChangePasswdBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentChangePasswdBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent feeds layout params only; attachment happens in the next step and only when
    // attachToParent is set.
    View root = inflater.inflate(R.layout.fragment_change_passwd, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentChangePasswdBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run passwordEmailTextViewId, progressIndicator, registerEmailId, textEditUserTitle;
    // if only registerEmailId is absent, the first two succeed, the break fires on the third and
    // textEditUserTitle is never searched.
    missingId: {
      id = R.id.passwordEmailTextViewId;
      TextView passwordEmailTextViewId = ViewBindings.findChildViewById(rootView, id);
      if (passwordEmailTextViewId == null) {
        break missingId;
      }

      id = R.id.progressIndicator;
      ProgressBar progressIndicator = ViewBindings.findChildViewById(rootView, id);
      if (progressIndicator == null) {
        break missingId;
      }

      id = R.id.registerEmailId;
      EditText registerEmailId = ViewBindings.findChildViewById(rootView, id);
      if (registerEmailId == null) {
        break missingId;
      }

      id = R.id.textEditUserTitle;
      TextView textEditUserTitle = ViewBindings.findChildViewById(rootView, id);
      if (textEditUserTitle == null) {
        break missingId;
      }

      // Every local passed here was null-checked above, and the root cast requires a LinearLayout.
      return new FragmentChangePasswdBinding((LinearLayout) rootView, passwordEmailTextViewId,
          progressIndicator, registerEmailId, textEditUserTitle);
    }
    // id still holds the failing lookup's ID when control arrives here, since each step assigns id
    // before searching.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
