/*
 * Holds typed references to the views of the layout
 * R.layout.commission_ip_behind_firewall_fragment: two URL edit texts, the TextInputLayout around
 * each, a title and two guidelines. inflate builds the tree and passes its root to bind, which
 * resolves the seven child views by ID and builds the binding, or throws on the first one that is
 * absent.
 */
package com.telmetia.stingray.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.Guideline;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telmetia.stingray.R;
import com.google.android.material.textfield.TextInputLayout;

/**
 * Instances made through bind have every field non-null. The fields are final, so a rebuilt view
 * tree needs a new binding.
 */
public final class CommissionIpBehindFirewallFragmentBinding implements ViewBinding {
  @NonNull
  public final CoordinatorLayout rootView;

  @NonNull
  public final Guideline bottomHorizontalGuide;

  @NonNull
  public final AppCompatEditText caServerUrlEditText;

  @NonNull
  public final TextInputLayout caServerUrlLayout;

  @NonNull
  public final AppCompatTextView ipConfigTitle;

  @NonNull
  public final AppCompatEditText serverUrlEditText;

  @NonNull
  public final TextInputLayout serverUrlLayout;

  @NonNull
  public final Guideline topHorizontalGuide;

  /**
   * Stores the views unchecked, so direct callers must supply non-null views themselves. The two
   * AppCompatEditText and two TextInputLayout parameters share types, so swapped arguments would
   * compile but mix up the server and CA server fields.
   */
  public CommissionIpBehindFirewallFragmentBinding(@NonNull CoordinatorLayout rootView,
      @NonNull Guideline bottomHorizontalGuide,
      @NonNull AppCompatEditText caServerUrlEditText, @NonNull TextInputLayout caServerUrlLayout,
      @NonNull AppCompatTextView ipConfigTitle, @NonNull AppCompatEditText serverUrlEditText,
      @NonNull TextInputLayout serverUrlLayout, @NonNull Guideline topHorizontalGuide) {
    this.rootView = rootView;
    this.bottomHorizontalGuide = bottomHorizontalGuide;
    this.caServerUrlEditText = caServerUrlEditText;
    this.caServerUrlLayout = caServerUrlLayout;
    this.ipConfigTitle = ipConfigTitle;
    this.serverUrlEditText = serverUrlEditText;
    this.serverUrlLayout = serverUrlLayout;
    this.topHorizontalGuide = topHorizontalGuide;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * Passes no parent and no attaching, leaving the caller to place getRoot() in a container.
   */
  @NonNull
  public static CommissionIpBehindFirewallFragmentBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CommissionIpBehindFirewallFragmentBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that inflate returns the layout root for bind; attaching, when
    // asked, is done by the addView below, which needs a non-null parent.
    View root = inflater.inflate(R.layout.commission_ip_behind_firewall_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CommissionIpBehindFirewallFragmentBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each ID is stored in id before its lookup, so a break out of this block leaves id naming the
    // absent view for the error below.
    missingId: {
      id = R.id.bottomHorizontalGuide;
      Guideline bottomHorizontalGuide = ViewBindings.findChildViewById(rootView, id);
      if (bottomHorizontalGuide == null) {
        break missingId;
      }

      id = R.id.caServerUrlEditText;
      AppCompatEditText caServerUrlEditText = ViewBindings.findChildViewById(rootView, id);
      if (caServerUrlEditText == null) {
        break missingId;
      }

      id = R.id.caServerUrlLayout;
      TextInputLayout caServerUrlLayout = ViewBindings.findChildViewById(rootView, id);
      if (caServerUrlLayout == null) {
        break missingId;
      }

      id = R.id.ipConfigTitle;
      AppCompatTextView ipConfigTitle = ViewBindings.findChildViewById(rootView, id);
      if (ipConfigTitle == null) {
        break missingId;
      }

      id = R.id.serverUrlEditText;
      AppCompatEditText serverUrlEditText = ViewBindings.findChildViewById(rootView, id);
      if (serverUrlEditText == null) {
        break missingId;
      }

      id = R.id.serverUrlLayout;
      TextInputLayout serverUrlLayout = ViewBindings.findChildViewById(rootView, id);
      if (serverUrlLayout == null) {
        break missingId;
      }

      id = R.id.topHorizontalGuide;
      Guideline topHorizontalGuide = ViewBindings.findChildViewById(rootView, id);
      if (topHorizontalGuide == null) {
        break missingId;
      }

      // The cast throws ClassCastException if rootView is not a CoordinatorLayout, and only after
      // every lookup has succeeded.
      return new CommissionIpBehindFirewallFragmentBinding((CoordinatorLayout) rootView,
          bottomHorizontalGuide, caServerUrlEditText, caServerUrlLayout, ipConfigTitle,
          serverUrlEditText, serverUrlLayout, topHorizontalGuide);
    }
    // For example, an absent serverUrlLayout yields a message ending in :id/serverUrlLayout, the
    // form of resource name that getResourceName returns.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
