/*
 * Holds typed references to the views of the commission_gateway_ip_behind_firewall_fragment
 * layout: three AppCompatEditText fields, each paired with a TextInputLayout, plus a title and two
 * guidelines under a CoordinatorLayout root. Both inflate overloads build the view tree and pass
 * it to bind. bind finds every child by ID and calls the constructor only once all are present, so
 * a returned binding never holds a null view. getRoot hands the root to whatever displays it.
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

public final class CommissionGatewayIpBehindFirewallFragmentBinding implements ViewBinding {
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
  public final AppCompatEditText keepAliveEditText;

  @NonNull
  public final TextInputLayout keepAliveLayout;

  @NonNull
  public final AppCompatEditText serverUrlEditText;

  @NonNull
  public final TextInputLayout serverUrlLayout;

  @NonNull
  public final Guideline topHorizontalGuide;

  /**
   * Stores its arguments without checking them; the non-null guarantee on the fields comes from
   * bind, not from here.
   */
  public CommissionGatewayIpBehindFirewallFragmentBinding(@NonNull CoordinatorLayout rootView,
      @NonNull Guideline bottomHorizontalGuide, @NonNull AppCompatEditText caServerUrlEditText,
      @NonNull TextInputLayout caServerUrlLayout, @NonNull AppCompatTextView ipConfigTitle,
      @NonNull AppCompatEditText keepAliveEditText, @NonNull TextInputLayout keepAliveLayout,
      @NonNull AppCompatEditText serverUrlEditText, @NonNull TextInputLayout serverUrlLayout,
      @NonNull Guideline topHorizontalGuide) {
    this.rootView = rootView;
    this.bottomHorizontalGuide = bottomHorizontalGuide;
    this.caServerUrlEditText = caServerUrlEditText;
    this.caServerUrlLayout = caServerUrlLayout;
    this.ipConfigTitle = ipConfigTitle;
    this.keepAliveEditText = keepAliveEditText;
    this.keepAliveLayout = keepAliveLayout;
    this.serverUrlEditText = serverUrlEditText;
    this.serverUrlLayout = serverUrlLayout;
    this.topHorizontalGuide = topHorizontalGuide;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CommissionGatewayIpBehindFirewallFragmentBinding inflate(
      @NonNull LayoutInflater inflater) {
    // With no parent, the root gets no parent-derived layout params and stays detached, so the
    // caller must add it to a hierarchy later.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CommissionGatewayIpBehindFirewallFragmentBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only lets the root's layout_* attributes resolve, while attachToRoot stays false.
    // With true, the inflater would return the parent instead, and bind would then search the
    // wrong view. Attaching is done by the addView below.
    View root = inflater.inflate(R.layout.commission_gateway_ip_behind_firewall_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CommissionGatewayIpBehindFirewallFragmentBinding bind(@NonNull View rootView) {
    // Each lookup records its ID first so a missing child view can be reported by name.
    int id;
    // Any break skips the return and drops to the error below, with id still holding the failed
    // lookup. Lookups run in the order written, so if caServerUrlLayout and serverUrlLayout were
    // both absent, only caServerUrlLayout would be reported.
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

      id = R.id.keepAliveEditText;
      AppCompatEditText keepAliveEditText = ViewBindings.findChildViewById(rootView, id);
      if (keepAliveEditText == null) {
        break missingId;
      }

      id = R.id.keepAliveLayout;
      TextInputLayout keepAliveLayout = ViewBindings.findChildViewById(rootView, id);
      if (keepAliveLayout == null) {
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

      // The cast expects the layout's root element to be a CoordinatorLayout; any other root type
      // throws ClassCastException here rather than the missing-view error.
      return new CommissionGatewayIpBehindFirewallFragmentBinding((CoordinatorLayout) rootView,
          bottomHorizontalGuide, caServerUrlEditText, caServerUrlLayout, ipConfigTitle,
          keepAliveEditText, keepAliveLayout, serverUrlEditText, serverUrlLayout,
          topHorizontalGuide);
    }
    // getResourceName turns the numeric ID into a readable resource name for the message, such as
    // one ending in id/keepAliveLayout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
