/*
 * Binds the link wizard's instruction-list layout to typed fields for its heading, guideline,
 * instruction RecyclerView and the app's CustomSwipeRefreshLayout. inflate produces a detached
 * root, attaches it only when asked, and hands it to bind. bind finds the four children in field
 * order. It then calls a constructor whose parameters come in a different order from the fields.
 * When any child is missing, it throws with that view's resource name.
 */
package com.telmetia.stingray.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.Guideline;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telmetia.stingray.R;
import com.telmetia.stingray.common.utility.CustomSwipeRefreshLayout;

public final class FragmentGweLinkWizardInstructionListBinding implements ViewBinding {
  @NonNull
  public final CoordinatorLayout rootView;

  @NonNull
  public final Guideline bottomHorizontalGuide;

  @NonNull
  public final RecyclerView linkInstructionList;

  @NonNull
  public final AppCompatTextView linkingInstructionTitle;

  @NonNull
  public final CustomSwipeRefreshLayout swiperefresh;

  /**
   * The parameter order differs from the field order: the title comes first and the root third.
   * bind passes its arguments in this same order, so any change here must be matched there.
   */
  public FragmentGweLinkWizardInstructionListBinding(@NonNull AppCompatTextView linkingInstructionTitle,
      @NonNull Guideline bottomHorizontalGuide, @NonNull CoordinatorLayout rootView,
      @NonNull RecyclerView linkInstructionList, @NonNull CustomSwipeRefreshLayout swiperefresh) {
    this.rootView = rootView;
    this.bottomHorizontalGuide = bottomHorizontalGuide;
    this.linkInstructionList = linkInstructionList;
    this.linkingInstructionTitle = linkingInstructionTitle;
    this.swiperefresh = swiperefresh;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentGweLinkWizardInstructionListBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentGweLinkWizardInstructionListBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so the layout's root is returned. The parent, if given, is used
    // only for layout params.
    View root = inflater.inflate(R.layout.fragment_gwe_link_wizard_instruction_list, parent, false);
    // parent is dereferenced directly here, so attachToParent true requires a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentGweLinkWizardInstructionListBinding bind(@NonNull View rootView) {
    int id;
    // Before each lookup, id records the ID being sought, so leaving the block by break keeps the
    // missing view's ID for the message.
    missingId: {
      id = R.id.bottomHorizontalGuide;
      Guideline bottomHorizontalGuide = ViewBindings.findChildViewById(rootView, id);
      if (bottomHorizontalGuide == null) {
        break missingId;
      }

      id = R.id.link_instruction_list;
      RecyclerView linkInstructionList = ViewBindings.findChildViewById(rootView, id);
      if (linkInstructionList == null) {
        break missingId;
      }

      id = R.id.linking_instruction_title;
      AppCompatTextView linkingInstructionTitle = ViewBindings.findChildViewById(rootView, id);
      if (linkingInstructionTitle == null) {
        break missingId;
      }

      id = R.id.swiperefresh;
      // The view with ID swiperefresh must be the app's CustomSwipeRefreshLayout class. A plain
      // swipe layout under that ID fails the cast into this local with ClassCastException.
      CustomSwipeRefreshLayout swiperefresh = ViewBindings.findChildViewById(rootView, id);
      if (swiperefresh == null) {
        break missingId;
      }

      // The root is cast, not looked up, so the layout's top element must be a CoordinatorLayout.
      return new FragmentGweLinkWizardInstructionListBinding(linkingInstructionTitle,
          bottomHorizontalGuide, (CoordinatorLayout) rootView, linkInstructionList, swiperefresh);
    }
    // Example: a layout lacking link_instruction_list stops after the guideline lookup, and the
    // message reports a name of the form package:id/link_instruction_list.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
