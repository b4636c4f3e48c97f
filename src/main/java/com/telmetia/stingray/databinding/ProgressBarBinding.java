/*
 * Binds a small layout whose LinearLayout root wraps a ContentLoadingProgressBar. It serves both
 * alone, through inflate, and as the nested part of MyaccountFragmentBinding, whose bind passes
 * the child view that has the progressBarLayout id to bind here.
 */
package com.telmetia.stingray.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telmetia.stingray.R;

public final class ProgressBarBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ContentLoadingProgressBar progressBar;

  /**
   * This is the same object as rootView, because bind assigns the root itself to it.
   */
  @NonNull
  public final LinearLayout progressBarParent;

  public ProgressBarBinding(@NonNull LinearLayout rootView,
      @NonNull ContentLoadingProgressBar progressBar, @NonNull LinearLayout progressBarParent) {
    this.rootView = rootView;
    this.progressBar = progressBar;
    this.progressBarParent = progressBarParent;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProgressBarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProgressBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.progress_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProgressBarBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.progress_bar;
      // Only this one id is searched, so any missing-view failure from this class names
      // progress_bar.
      ContentLoadingProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a LinearLayout. When the call comes
      // from MyaccountFragmentBinding, this applies to that layout's progressBarLayout view.
      LinearLayout progressBarParent = (LinearLayout) rootView;

      return new ProgressBarBinding((LinearLayout) rootView, progressBar, progressBarParent);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
