/*
 * Wraps the views of the component_row_expanded layout in one object whose fields are never null.
 * Both inflate overloads build the view tree unattached, add it to the parent only when asked,
 * then hand it to bind. bind looks up each required child by id, turns the included list_expand
 * view into its own nested binding, and throws if any child is absent.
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

public final class ComponentRowExpandedBinding implements ViewBinding {
  @NonNull
  public final CardView rootView;

  @NonNull
  public final CardView cardView;

  @NonNull
  public final ImageView iconImage;

  @NonNull
  public final TextView itemName;

  /**
   * Nested binding built by ListExpandQuestionBinding.bind from the list_expand child, so that
   * layout's views are reached through this field.
   */
  @NonNull
  public final ListExpandQuestionBinding listExpand;

  public ComponentRowExpandedBinding(@NonNull CardView rootView, @NonNull CardView cardView,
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
  public static ComponentRowExpandedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComponentRowExpandedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false lets a non-null parent supply layout params without
    // adding the view twice; attachToParent true with a null parent makes parent.addView throw
    // NullPointerException.
    View root = inflater.inflate(R.layout.component_row_expanded, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComponentRowExpandedBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // cardView is the root itself rather than a looked-up child, so cardView and rootView are
      // the same object; a root that is not a CardView fails here with ClassCastException.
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
      View listExpand = ViewBindings.findChildViewById(rootView, id);
      if (listExpand == null) {
        break missingId;
      }
      ListExpandQuestionBinding binding_listExpand = ListExpandQuestionBinding.bind(listExpand);

      return new ComponentRowExpandedBinding((CardView) rootView, cardView, iconImage, itemName,
          binding_listExpand);
    }
    // id still holds the last id tried, so a missing itemName produces a message naming that id's
    // resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
