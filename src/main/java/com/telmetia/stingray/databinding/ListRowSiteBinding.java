/*
 * Binds the collapsed site row of list_row_site, a CardView layout with two text views, a row
 * container and three included sub-layouts. inflate always ends in bind, which casts the root to
 * CardView, finds each child by id and wraps the includes with their own binding classes. The
 * first child that cannot be found stops bind with an exception naming its id, so a returned
 * binding has every field set. rootView and cardView refer to the same view.
 */
package com.telmetia.stingray.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telmetia.stingray.R;

public final class ListRowSiteBinding implements ViewBinding {
  /**
   * Shares its object with cardView, because the card is the layout's top element and bind passes
   * the root for both.
   */
  @NonNull
  public final CardView rootView;

  @NonNull
  public final CardView cardView;

  @NonNull
  public final ListIconPendingBinding iconPendingLayout;

  @NonNull
  public final ListIconSelectBinding iconSelectLayout;

  @NonNull
  public final TextView itemDescription;

  @NonNull
  public final TextView itemName;

  /**
   * The options include is bound with ListSiteOptionsBinding, so its inner views are those of the
   * site options layout.
   */
  @NonNull
  public final ListSiteOptionsBinding optionLayout;

  @NonNull
  public final LinearLayout rowParentLayout;

  public ListRowSiteBinding(@NonNull CardView rootView, @NonNull CardView cardView,
      @NonNull ListIconPendingBinding iconPendingLayout,
      @NonNull ListIconSelectBinding iconSelectLayout, @NonNull TextView itemDescription,
      @NonNull TextView itemName, @NonNull ListSiteOptionsBinding optionLayout,
      @NonNull LinearLayout rowParentLayout) {
    this.rootView = rootView;
    this.cardView = cardView;
    this.iconPendingLayout = iconPendingLayout;
    this.iconSelectLayout = iconSelectLayout;
    this.itemDescription = itemDescription;
    this.itemName = itemName;
    this.optionLayout = optionLayout;
    this.rowParentLayout = rowParentLayout;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ListRowSiteBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListRowSiteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here. Attaching is done below so that the row root,
    // not the parent, reaches bind.
    View root = inflater.inflate(R.layout.list_row_site, parent, false);
    if (attachToParent) {
      // parent must be non-null when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListRowSiteBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing one can be reported
    int id;
    // Each failed lookup breaks to the throw after this block, carrying the id of the view being
    // looked up.
    missingId: {
      // The cast runs before any lookup, so a root that is not a CardView fails with
      // ClassCastException rather than a missing-view message.
      CardView cardView = (CardView) rootView;

      id = R.id.iconPendingLayout;
      // The pending include is checked first. If it and every later view are absent, only
      // R.id.iconPendingLayout is reported.
      View iconPendingLayout = ViewBindings.findChildViewById(rootView, id);
      if (iconPendingLayout == null) {
        break missingId;
      }
      // Binding the include right after finding it means a view missing inside the include throws
      // from the nested bind before the rest of this row is checked.
      ListIconPendingBinding binding_iconPendingLayout = ListIconPendingBinding.bind(iconPendingLayout);

      id = R.id.iconSelectLayout;
      View iconSelectLayout = ViewBindings.findChildViewById(rootView, id);
      if (iconSelectLayout == null) {
        break missingId;
      }
      ListIconSelectBinding binding_iconSelectLayout = ListIconSelectBinding.bind(iconSelectLayout);

      id = R.id.itemDescription;
      TextView itemDescription = ViewBindings.findChildViewById(rootView, id);
      if (itemDescription == null) {
        break missingId;
      }

      id = R.id.itemName;
      TextView itemName = ViewBindings.findChildViewById(rootView, id);
      if (itemName == null) {
        break missingId;
      }

      id = R.id.optionLayout;
      View optionLayout = ViewBindings.findChildViewById(rootView, id);
      if (optionLayout == null) {
        break missingId;
      }
      ListSiteOptionsBinding binding_optionLayout = ListSiteOptionsBinding.bind(optionLayout);

      // The field rowParentLayout reads the resource id row_parent_layout, so the two names
      // differ.
      id = R.id.row_parent_layout;
      LinearLayout rowParentLayout = ViewBindings.findChildViewById(rootView, id);
      if (rowParentLayout == null) {
        break missingId;
      }

      return new ListRowSiteBinding((CardView) rootView, cardView, binding_iconPendingLayout,
          binding_iconSelectLayout, itemDescription, itemName, binding_optionLayout, rowParentLayout);
    }
    // Converts the remembered id into a resource name so the exception says which view the layout
    // lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
