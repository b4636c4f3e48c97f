/*
 * Binds the gateway site-survey layout to typed fields, so callers reach its start button,
 * containers, progress widgets, result list and view switcher without repeated lookups. Both
 * inflate overloads end in the three-argument one. It inflates the layout, optionally attaches it,
 * and passes the root to bind. bind looks up each required child in field order and builds the
 * instance only when all twelve are found. Otherwise it throws an exception naming the first
 * missing view. A built instance holds fixed references into one inflated tree, with rootView at
 * its top.
 */
package com.telmetia.stingray.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telmetia.stingray.R;

public final class FragmentGatewaySiteSurveyBinding implements ViewBinding {
  /**
   * The top of the inflated tree, returned by getRoot. bind gets it by casting the passed root, so
   * the layout's top element must be a CoordinatorLayout.
   */
  @NonNull
  public final CoordinatorLayout rootView;

  @NonNull
  public final Button btnStartSurvey;

  @NonNull
  public final LinearLayout containerBottomProgressIndicator;

  @NonNull
  public final LinearLayout containerSiteSurvey;

  @NonNull
  public final LinearLayout containerSiteSurveyEmptyView;

  @NonNull
  public final ScrollView containerSiteSurveyResults;

  @NonNull
  public final TextView dateUpdatedText;

  @NonNull
  public final ProgressBar initialProgressBar;

  @NonNull
  public final TextView labelSiteSurveyHint;

  @NonNull
  public final TextView labelSiteSurveyProgressPercent;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final ViewSwitcher viewSwitcherSiteSurvey;

  /**
   * Only stores references and does no lookup or null check. Going through bind is what ensures
   * that every field refers to a view that was actually found.
   */
  public FragmentGatewaySiteSurveyBinding(@NonNull CoordinatorLayout rootView,
      @NonNull Button btnStartSurvey, @NonNull LinearLayout containerBottomProgressIndicator,
      @NonNull LinearLayout containerSiteSurvey,
      @NonNull LinearLayout containerSiteSurveyEmptyView,
      @NonNull ScrollView containerSiteSurveyResults, @NonNull TextView dateUpdatedText,
      @NonNull ProgressBar initialProgressBar, @NonNull TextView labelSiteSurveyHint,
      @NonNull TextView labelSiteSurveyProgressPercent, @NonNull ProgressBar progressBar,
      @NonNull RecyclerView recyclerView, @NonNull ViewSwitcher viewSwitcherSiteSurvey) {
    this.rootView = rootView;
    this.btnStartSurvey = btnStartSurvey;
    this.containerBottomProgressIndicator = containerBottomProgressIndicator;
    this.containerSiteSurvey = containerSiteSurvey;
    this.containerSiteSurveyEmptyView = containerSiteSurveyEmptyView;
    this.containerSiteSurveyResults = containerSiteSurveyResults;
    this.dateUpdatedText = dateUpdatedText;
    this.initialProgressBar = initialProgressBar;
    this.labelSiteSurveyHint = labelSiteSurveyHint;
    this.labelSiteSurveyProgressPercent = labelSiteSurveyProgressPercent;
    this.progressBar = progressBar;
    this.recyclerView = recyclerView;
    this.viewSwitcherSiteSurvey = viewSwitcherSiteSurvey;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentGatewaySiteSurveyBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has no container to build the root's layout params from, so
    // the root's layout_ attributes are not applied until some caller adds it to a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentGatewaySiteSurveyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false so the call returns the layout's own root rather
    // than the parent. When a parent is given, it only supplies layout params here, and attaching
    // happens separately below.
    View root = inflater.inflate(R.layout.fragment_gateway_site_survey, parent, false);
    // The parent must be non-null whenever attachToParent is true, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentGatewaySiteSurveyBinding bind(@NonNull View rootView) {
    // id is set before each lookup, so when a lookup fails and the labelled block is left, it
    // still holds the ID of the view that was not found.
    int id;
    // Each break skips construction and falls through to the throw after the block. Because
    // lookups run in field order, only the first missing view is reported, even when several are
    // absent.
    missingId: {
      id = R.id.btnStartSurvey;
      // findChildViewById searches below the root, not the root itself, and yields null when no
      // view has the ID. The result is cast to the local's type, so a view of another class fails
      // with ClassCastException.
      Button btnStartSurvey = ViewBindings.findChildViewById(rootView, id);
      if (btnStartSurvey == null) {
        break missingId;
      }

      id = R.id.container_bottom_progress_indicator;
      LinearLayout containerBottomProgressIndicator = ViewBindings.findChildViewById(rootView, id);
      if (containerBottomProgressIndicator == null) {
        break missingId;
      }

      id = R.id.container_site_survey;
      LinearLayout containerSiteSurvey = ViewBindings.findChildViewById(rootView, id);
      if (containerSiteSurvey == null) {
        break missingId;
      }

      id = R.id.container_site_survey_empty_view;
      LinearLayout containerSiteSurveyEmptyView = ViewBindings.findChildViewById(rootView, id);
      if (containerSiteSurveyEmptyView == null) {
        break missingId;
      }

      id = R.id.container_site_survey_results;
      ScrollView containerSiteSurveyResults = ViewBindings.findChildViewById(rootView, id);
      if (containerSiteSurveyResults == null) {
        break missingId;
      }

      id = R.id.dateUpdatedText;
      TextView dateUpdatedText = ViewBindings.findChildViewById(rootView, id);
      if (dateUpdatedText == null) {
        break missingId;
      }

      id = R.id.initialProgressBar;
      ProgressBar initialProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (initialProgressBar == null) {
        break missingId;
      }

      id = R.id.label_siteSurveyHint;
      TextView labelSiteSurveyHint = ViewBindings.findChildViewById(rootView, id);
      if (labelSiteSurveyHint == null) {
        break missingId;
      }

      id = R.id.label_siteSurveyProgressPercent;
      TextView labelSiteSurveyProgressPercent = ViewBindings.findChildViewById(rootView, id);
      if (labelSiteSurveyProgressPercent == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.view_switcher_site_survey;
      ViewSwitcher viewSwitcherSiteSurvey = ViewBindings.findChildViewById(rootView, id);
      if (viewSwitcherSiteSurvey == null) {
        break missingId;
      }

      // The root is cast rather than looked up, so a layout whose top element is not a
      // CoordinatorLayout fails here with ClassCastException after all twelve lookups have
      // succeeded.
      return new FragmentGatewaySiteSurveyBinding((CoordinatorLayout) rootView, btnStartSurvey,
          containerBottomProgressIndicator, containerSiteSurvey, containerSiteSurveyEmptyView,
          containerSiteSurveyResults, dateUpdatedText, initialProgressBar, labelSiteSurveyHint,
          labelSiteSurveyProgressPercent, progressBar, recyclerView, viewSwitcherSiteSurvey);
    }
    // Example: if every view through dateUpdatedText is found but initialProgressBar is absent, id
    // equals R.id.initialProgressBar. getResourceName then gives a name of the form
    // package:id/initialProgressBar.
    String missingId = rootView.getResources().getResourceName(id);
    // The failure surfaces as a NullPointerException carrying the readable resource name instead
    // of the raw integer ID.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
