/*
 * Binds a question row: a question text and left and right buttons inside a LinearLayout root that
 * is also exposed as expandedView. Both inflate overloads build the tree and pass it to bind. bind
 * takes the root as expandedView, then looks up the text and buttons by id, throwing with the
 * first id it cannot find.
 */
package com.telmetia.stingray.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telmetia.stingray.R;

public final class ListExpandQuestionBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  /**
   * The same object as rootView; bind never looks it up by id.
   */
  @NonNull
  public final LinearLayout expandedView;

  @NonNull
  public final Button leftButton;

  @NonNull
  public final TextView question;

  @NonNull
  public final Button rightButton;

  public ListExpandQuestionBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout expandedView, @NonNull Button leftButton, @NonNull TextView question,
      @NonNull Button rightButton) {
    this.rootView = rootView;
    this.expandedView = expandedView;
    this.leftButton = leftButton;
    this.question = question;
    this.rightButton = rightButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListExpandQuestionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListExpandQuestionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached and attaches only on request; attachToParent true with a null parent
    // throws in addView.
    View root = inflater.inflate(R.layout.list_expand_question, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListExpandQuestionBinding bind(@NonNull View rootView) {
    // Any missing view breaks out with its id, which is reported below.
    int id;
    missingId: {
      // Takes the root without an id and without a null check. The cast throws ClassCastException
      // if the root is not a LinearLayout. Because this step never breaks, a later lookup has
      // always set id before any break reaches the error path.
      LinearLayout expandedView = (LinearLayout) rootView;

      id = R.id.left_button;
      Button leftButton = ViewBindings.findChildViewById(rootView, id);
      if (leftButton == null) {
        break missingId;
      }

      id = R.id.question;
      TextView question = ViewBindings.findChildViewById(rootView, id);
      if (question == null) {
        break missingId;
      }

      id = R.id.right_button;
      Button rightButton = ViewBindings.findChildViewById(rootView, id);
      if (rightButton == null) {
        break missingId;
      }

      // Passes the root twice: once as rootView and once, already cast, as expandedView.
      return new ListExpandQuestionBinding((LinearLayout) rootView, expandedView, leftButton,
          question, rightButton);
    }
    // Only left_button, question or right_button can be named here, whichever lookup failed first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
