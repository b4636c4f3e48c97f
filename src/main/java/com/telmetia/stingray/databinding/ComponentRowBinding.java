/*
 * Wraps the component_row layout, whose CardView root holds an icon, a name text and an included
 * list_expand section. bind resolves the two simple children, then finds the included view and
 * passes it to ListExpandQuestionBinding.bind. The resulting nested binding is stored, so callers
 * reach that section's views through listExpand.
 */
package com.telmetia.stingray.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telmetia.stingray.R;

/**
 * A view binding class for convenience that contains hard references to views with IDs and
 * utility functions like inflate providing a marked improvement over findViewById.
 */
public final class ComponentRowBinding implements ViewBinding {
  @NonNull
  public final CardView rootView;

  /**
   * Same object as rootView, because bind casts the root into this field.
   */
  @NonNull
  public final CardView cardView;

  @NonNull
  public final ImageView iconImage;

  @NonNull
  public final TextView itemName;

  /**
   * This is a nested binding, not a view; its own views are reached through it.
   */
  @NonNull
  public final ListExpandQuestionBinding listExpand;

  public ComponentRowBinding(@NonNull CardView rootView, @NonNull CardView cardView,
      @NonNull ImageView iconImage, @NonNull TextView itemName,
      @NonNull ListExpandQuestionBinding listExpand) {
    this.rootView = rootView;
    this.cardView = cardView;
    this.iconImage = iconImage;
    this.itemName = itemName;
    this.listExpand = listExpand;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ComponentRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComponentRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only informs the layout parameters. When attachToParent is true, the view is
    // added below, and that needs a non-null parent.
    View root = inflater.inflate(R.layout.component_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComponentRowBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The cast comes before every lookup, so a root that is not a CardView throws
      // ClassCastException before any missing-view check.
      CardView cardView = (CardView) rootView;

      id = R.id.iconImage;
      ImageView iconImage = ViewBindings.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }

      id = R.id.itemName;
      TextView itemName = ViewBindings.findChildViewById(rootView, id);
      if (itemName == null) {
        break missingId;
      }

      id = R.id.list_expand;
      // Found as a plain View, since it is passed as the root argument of the nested binding's
      // bind.
      View listExpand = ViewBindings.findChildViewById(rootView, id);
      if (listExpand == null) {
        break missingId;
      }
      ListExpandQuestionBinding binding_listExpand = ListExpandQuestionBinding.bind(listExpand);

      return new ComponentRowBinding((CardView) rootView, cardView, iconImage, itemName,
          binding_listExpand);
    }
    // id names the first absent view among iconImage, itemName and list_expand, for example with a
    // message ending in ":id/itemName".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
