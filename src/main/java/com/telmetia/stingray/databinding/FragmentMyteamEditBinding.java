/*
 * Holds typed references to the views of the fragment_myteam_edit layout: the email, first and
 * last name fields with their labels, the expiration row, the title spinner, the role and site
 * labels, a help icon and an included progress bar. Both inflate methods create the layout and
 * then call bind, so every path that builds this object goes through bind. bind looks up each
 * required view under the root. It either builds the object or throws NullPointerException naming
 * the first id it could not find. All fields are final and are set once in the constructor.
 */
package com.telmetia.stingray.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telmetia.stingray.R;

/**
 * Once an instance exists, every field holds a non-null view, because bind returns only after all
 * of its lookups have succeeded.
 */
public final class FragmentMyteamEditBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final EditText myTeamEmail;

  @NonNull
  public final TextView myTeamEmailText;

  @NonNull
  public final TextView myTeamExpirationId;

  @NonNull
  public final LinearLayout myTeamExpirationLayout;

  @NonNull
  public final EditText myTeamFirstNameId;

  @NonNull
  public final TextView myTeamFirstNameText;

  @NonNull
  public final EditText myTeamLastNameId;

  @NonNull
  public final TextView myTeamLastNameText;

  @NonNull
  public final TextView myTeamSite;

  @NonNull
  public final Spinner myTeamTitlePickerId;

  /**
   * This is not a plain view but the binding object of an included layout, which bind builds from
   * the view that carries R.id.progressBarLayout.
   */
  @NonNull
  public final ProgressBarBinding progressBarLayout;

  @NonNull
  public final ImageView roleHelp;

  @NonNull
  public final TextView roleLabel;

  @NonNull
  public final TextView uiMyTeamMyInformationId;

  @NonNull
  public final TextView uiMyTeamSiteAccessLabel;

  /**
   * Stores the given views without checking them, so only bind guarantees that they come from the
   * same layout and that none is missing.
   */
  public FragmentMyteamEditBinding(@NonNull LinearLayout rootView, @NonNull EditText myTeamEmail,
      @NonNull TextView myTeamEmailText, @NonNull TextView myTeamExpirationId,
      @NonNull LinearLayout myTeamExpirationLayout, @NonNull EditText myTeamFirstNameId,
      @NonNull TextView myTeamFirstNameText, @NonNull EditText myTeamLastNameId,
      @NonNull TextView myTeamLastNameText, @NonNull TextView myTeamSite,
      @NonNull Spinner myTeamTitlePickerId, @NonNull ProgressBarBinding progressBarLayout,
      @NonNull ImageView roleHelp, @NonNull TextView roleLabel,
      @NonNull TextView uiMyTeamMyInformationId, @NonNull TextView uiMyTeamSiteAccessLabel) {
    this.rootView = rootView;
    this.myTeamEmail = myTeamEmail;
    this.myTeamEmailText = myTeamEmailText;
    this.myTeamExpirationId = myTeamExpirationId;
    this.myTeamExpirationLayout = myTeamExpirationLayout;
    this.myTeamFirstNameId = myTeamFirstNameId;
    this.myTeamFirstNameText = myTeamFirstNameText;
    this.myTeamLastNameId = myTeamLastNameId;
    this.myTeamLastNameText = myTeamLastNameText;
    this.myTeamSite = myTeamSite;
    this.myTeamTitlePickerId = myTeamTitlePickerId;
    this.progressBarLayout = progressBarLayout;
    this.roleHelp = roleHelp;
    this.roleLabel = roleLabel;
    this.uiMyTeamMyInformationId = uiMyTeamMyInformationId;
    this.uiMyTeamSiteAccessLabel = uiMyTeamSiteAccessLabel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMyteamEditBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and does not attach, so the root's layout_ attributes are not
    // resolved against any parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMyteamEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false and attaches by hand afterwards so that root is the inflated layout itself
    // rather than the parent, which bind needs because it casts that root to LinearLayout.
    View root = inflater.inflate(R.layout.fragment_myteam_edit, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMyteamEditBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be reported by name.
    int id;
    // The labeled block sends every failed lookup straight to the error path below it, and only a
    // pass with no missing view reaches the return inside it.
    missingId: {
      // Lookups run in this fixed order and id keeps the last one tried, so when several views are
      // absent only the first is reported; with both roleHelp and roleLabel missing, the message
      // names roleHelp.
      id = R.id.myTeamEmail;
      EditText myTeamEmail = ViewBindings.findChildViewById(rootView, id);
      if (myTeamEmail == null) {
        break missingId;
      }

      id = R.id.myTeamEmailText;
      TextView myTeamEmailText = ViewBindings.findChildViewById(rootView, id);
      if (myTeamEmailText == null) {
        break missingId;
      }

      id = R.id.myTeamExpirationId;
      TextView myTeamExpirationId = ViewBindings.findChildViewById(rootView, id);
      if (myTeamExpirationId == null) {
        break missingId;
      }

      id = R.id.myTeamExpirationLayout;
      LinearLayout myTeamExpirationLayout = ViewBindings.findChildViewById(rootView, id);
      if (myTeamExpirationLayout == null) {
        break missingId;
      }

      id = R.id.myTeamFirstNameId;
      EditText myTeamFirstNameId = ViewBindings.findChildViewById(rootView, id);
      if (myTeamFirstNameId == null) {
        break missingId;
      }

      id = R.id.myTeamFirstNameText;
      TextView myTeamFirstNameText = ViewBindings.findChildViewById(rootView, id);
      if (myTeamFirstNameText == null) {
        break missingId;
      }

      id = R.id.myTeamLastNameId;
      EditText myTeamLastNameId = ViewBindings.findChildViewById(rootView, id);
      if (myTeamLastNameId == null) {
        break missingId;
      }

      id = R.id.myTeamLastNameText;
      TextView myTeamLastNameText = ViewBindings.findChildViewById(rootView, id);
      if (myTeamLastNameText == null) {
        break missingId;
      }

      id = R.id.myTeamSite;
      TextView myTeamSite = ViewBindings.findChildViewById(rootView, id);
      if (myTeamSite == null) {
        break missingId;
      }

      id = R.id.myTeamTitlePickerId;
      Spinner myTeamTitlePickerId = ViewBindings.findChildViewById(rootView, id);
      if (myTeamTitlePickerId == null) {
        break missingId;
      }

      id = R.id.progressBarLayout;
      // The included layout is fetched as a plain View because only its binding is stored, not the
      // view's own type.
      View progressBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (progressBarLayout == null) {
        break missingId;
      }
      // This wrap runs only after the null check above, since ProgressBarBinding.bind takes a
      // non-null view.
      ProgressBarBinding binding_progressBarLayout = ProgressBarBinding.bind(progressBarLayout);

      id = R.id.roleHelp;
      ImageView roleHelp = ViewBindings.findChildViewById(rootView, id);
      if (roleHelp == null) {
        break missingId;
      }

      id = R.id.roleLabel;
      TextView roleLabel = ViewBindings.findChildViewById(rootView, id);
      if (roleLabel == null) {
        break missingId;
      }

      // The resource ids here keep their ui_ prefix and underscores, while the fields use camel
      // case, so renaming one does not rename the other.
      id = R.id.ui_myTeamMyInformationId;
      TextView uiMyTeamMyInformationId = ViewBindings.findChildViewById(rootView, id);
      if (uiMyTeamMyInformationId == null) {
        break missingId;
      }

      id = R.id.ui_myTeamSiteAccessLabel;
      TextView uiMyTeamSiteAccessLabel = ViewBindings.findChildViewById(rootView, id);
      if (uiMyTeamSiteAccessLabel == null) {
        break missingId;
      }

      // The root is cast to LinearLayout without an earlier type check, so a layout whose top
      // element is something else fails here with ClassCastException, after all lookups have
      // passed.
      return new FragmentMyteamEditBinding((LinearLayout) rootView, myTeamEmail, myTeamEmailText,
          myTeamExpirationId, myTeamExpirationLayout, myTeamFirstNameId, myTeamFirstNameText,
          myTeamLastNameId, myTeamLastNameText, myTeamSite, myTeamTitlePickerId,
          binding_progressBarLayout, roleHelp, roleLabel, uiMyTeamMyInformationId,
          uiMyTeamSiteAccessLabel);
    }
    // Turns the numeric id into its full resource name for the message, for example
    // com.telmetia.stingray:id/roleLabel instead of a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    // A failure throws instead of returning null, so a caller gets either a complete binding or an
    // exception that names the missing id.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
